/*
 * Converts org.json values into plain Java values: either generic maps and lists, or instances of
 * a given class filled by reflection. jsonObject2map and jsonArray2Object call each other, so
 * nested objects become maps and nested arrays become lists. string2object parses text and hands
 * it to jsonObject2object. That method builds the instance with newObject and matches each
 * declared field by name against the JSON keys, recursing for nested objects and using
 * jsonArray2object for list fields. Failures are caught and come back as null instead of being
 * thrown.
 */
package com.zalranex.tv.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")

public class TvbJson
{

    /**
     * Returns null both when the key is absent and when json is null, because the get call throws
     * in those cases and the catch hides it.
     */
    public static Object getKey(JSONObject json, String key)
    {
        Object or = null;

        try
        {
            or = json.get(key);
        }
        catch (Exception e)
        {
        }

        return or;

    }

    /**
     * Boolean, Character, Float and Integer are final classes, so these checks are true only for
     * the boxed class itself and false for its primitive.
     */
    public static boolean isBoolean(Class clazz)
    {
        return Boolean.class.isAssignableFrom(clazz);
    }

    public static boolean isChar(Class clazz)
    {
        return Character.class.isAssignableFrom(clazz);
    }

    public static boolean isFinal(int modifier)
    {
        return Modifier.isFinal(modifier);
    }

    public static boolean isFloat(Class clazz)
    {
        return Float.class.isAssignableFrom(clazz);
    }

    public static boolean isIntger(Class clazz)
    {
        return Integer.class.isAssignableFrom(clazz);
    }

    public static List<Object> jsonArray2Object(JSONArray jsonArray)
    {
        List<Object> list = null;
        // A null or empty array gives null, not an empty list, so callers have to check for null.
        if (jsonArray != null && jsonArray.length() != 0)
        {
            list = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    Object or = jsonArray.get(i);
                    if (or instanceof JSONArray)
                    {
                        list.add(jsonArray2Object((JSONArray) or));
                    }
                    else if (or instanceof JSONObject)
                    {
                        list.add(jsonObject2map((JSONObject) or));
                    }
                    else
                    {
                        list.add(or);
                    }
                }
                catch (Exception e)
                {
                    // An element that throws while being read is printed and skipped, so the list
                    // can be shorter than the array.
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        return list;
    }

    public static Object jsonArray2object(Class parameterType, JSONArray jsonArray, Class arrayClass) throws JSONException
    {
        List resultList = null;

        // parameterType is only checked for null, and the element type comes from arrayClass; a
        // null or empty array again yields null.
        if (parameterType != null && jsonArray != null && jsonArray.length() != 0 && arrayClass != null)
        {
            resultList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Object or = jsonArray.get(i);
                // Objects become arrayClass instances. Anything else, such as a string or a
                // number, is added as parsed, without conversion to arrayClass.
                if (or instanceof JSONObject)
                    resultList.add(jsonObject2object(arrayClass, (JSONObject) or));
                else
                    resultList.add(or);
            }
        }

        return resultList;
    }

    public static Map<String, Object> jsonObject2map(JSONObject json)
    {
        Map<String, Object> map = null;
        if (json != null && json.length() != 0)
        {
            Iterator<String> it = json.keys();

            map = new HashMap<String, Object>();

            while (it.hasNext())
            {
                String name = it.next();
                // Nested objects become maps and nested arrays become lists; JSONObject.NULL and
                // plain values are stored unchanged.
                Object or = getKey(json, name);
                if (or instanceof JSONObject)
                {
                    map.put(name, jsonObject2map((JSONObject) or));
                }
                else if (or instanceof JSONArray)
                {
                    map.put(name, jsonArray2Object((JSONArray) or));
                }
                else
                {
                    map.put(name, or);
                }
            }
        }

        return map;
    }

    public static Object jsonObject2object(Class clazz, JSONObject json)
    {
        Object result = null;

        try
        {
            if (clazz != null && json != null && json.length() != 0)
            {
                // If construction fails, newObject returns null. The first field.set on an
                // instance field then throws, and the catch turns the whole result into null.
                result = newObject(clazz);

                // Only fields declared by clazz itself are filled; inherited fields keep whatever
                // the constructor set.
                Field[] fs = clazz.getDeclaredFields();

                if (fs != null && fs.length > 0)
                    for (Field field : fs)
                    {
                        if (!field.isAccessible())
                            field.setAccessible(true);

                        int modifier = field.getModifiers();

                        // Final fields are skipped whatever the JSON holds, static ones included.
                        // Static non-final fields are written on the class and shared by all
                        // instances.
                        if (isFinal(modifier))
                            continue;

                        // Keys are matched to field names exactly; a field with no matching key
                        // keeps its constructor value.
                        Object or = getKey(json, field.getName());

                        if (or == null || or.toString() == "null")
                            continue;

                        if (or instanceof JSONObject)
                            field.set(result, jsonObject2object(field.getType(), (JSONObject) or));
                        else if (or instanceof JSONArray)
                        {
                            // An array is ignored when the field is not a List, or when it is a
                            // raw List with no type argument.
                            if (List.class.isAssignableFrom(field.getType()) || field.getType() == List.class)
                            {
                                Type type = field.getGenericType();

                                if (type != null && type instanceof ParameterizedType)
                                {
                                    ParameterizedType pType = (ParameterizedType) type;

                                    // Only a plain class works as the argument here. A wildcard or
                                    // a nested generic such as List<List<String>> fails the cast,
                                    // and the whole object comes back null.
                                    Class actualType = (Class) (pType.getActualTypeArguments()[0]);

                                    field.set(result, jsonArray2object(field.getType(), (JSONArray) or, actualType));
                                }
                            }
                        }
                        else
                        {
                            // The value is set as parsed, so its type must fit the field. An
                            // Integer goes into an int or long field, but 1.5 parsed as a Double
                            // for an int field makes set throw, and the whole result becomes null.
                            field.set(result, or);
                        }
                    }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);

            result = null;
        }

        return result;
    }

    public static Object newObject(Class clazz)
    {
        Object result = null;
        try
        {
            Constructor[] cs = clazz.getDeclaredConstructors();

            if (cs != null && cs.length > 0)
            {
                // The first declared constructor is used. Reflection gives no fixed order, so for
                // a class with several constructors the chosen one is not fixed.
                Constructor constructor = cs[0];
                if (!constructor.isAccessible())
                    constructor.setAccessible(true);

                Class[] ps = constructor.getParameterTypes();

                if (ps == null || ps.length == 0)
                    result = constructor.newInstance();
                else
                {
                    Object[] args = new Object[ps.length];

                    for (int i = 0; i < ps.length; i++)
                    {

                        Class paramType = ps[i];

                        // These checks match the boxed types and their primitives; the other
                        // primitives get their zero value, any other type gets null.
                        if (isBoolean(paramType) || paramType == boolean.class)
                            args[i] = true;
                        else if (isIntger(paramType) || paramType == int.class)
                            args[i] = -1;
                        else if (isChar(paramType) || paramType == char.class)
                            args[i] = 'a';
                        else if (isFloat(paramType) || paramType == float.class)
                            args[i] = 1.0f;
                        else if (paramType.isPrimitive())
                            args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(paramType, 1), 0);
                        else
                            args[i] = null;
                    }

                    // The arguments are only placeholders, such as -1 for an int;
                    // jsonObject2object overwrites the fields whose names match keys.
                    result = constructor.newInstance(args);
                }
            }
        }
        catch (Exception e)
        {
            // construction failed, null is returned
        }

        return result;
    }

    public static Object string2object(Class cls, String jsonStr)
    {
        // The raw string goes to TvbLog.e before parsing, malformed input included.
        TvbLog.e("string2object", jsonStr);
        Object result = null;
        try
        {
            // Malformed or null text makes this throw, and the caller gets null.
            JSONObject jobject = new JSONObject(jsonStr);
            result = jsonObject2object(cls, jobject);
        }
        catch (Exception e)
        {
        }

        return result;
    }
}
