/*
 * Maps between org.json values and Java objects by reflection. string2object parses text, and
 * jsonObject2object then creates an instance through newObject. It fills each non-final declared
 * field from the JSON key with the same name, recursing into nested objects and, through
 * jsonArray2object, into generic List fields. jsonObject2map and jsonArray2Object instead turn a
 * JSON tree into nested HashMaps and ArrayLists with no target class. Failures mostly surface as
 * null results rather than exceptions.
 */
package com.zalranex.tvs.utils;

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
import org.json.JSONObject;

public class TVBJson {

    /**
     * Logs the input text at error level, then returns null if it is not a JSON object or if
     * mapping fails.
     */
    public static Object string2object(Class clazz, String string) {
        TvBlackDebug.e("string2object", string);
        Object object = null;
        try {
            JSONObject jo = new JSONObject(string);
            object = jsonObject2object(clazz, jo);
        } catch (Exception ex) {

        }
        return object;
    }

    /**
     * Fills only the fields declared by clazz itself; inherited fields are not filled. JSON keys
     * with no matching field are ignored, and fields with no matching key keep whatever the
     * constructor set. Returns null for a null class, for a null or empty object, or when any
     * field assignment throws.
     */
    public static Object jsonObject2object(Class clazz, JSONObject jo) {
        Object t = null;
        if (clazz == null) {
            return t;
        }
        if (jo == null || jo.length() == 0) {
            return t;
        }
        try {
            t = newObject(clazz);
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    // Makes private fields writable before they are set.
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    int m = field.getModifiers();
                    // Only final fields are skipped; any other declared field, static ones
                    // included, is filled when a key with its name exists.
                    if (!isFinal(m)) {
                        Object object = getKey(jo, field.getName());
                        if (object != null && object.toString() != "null") {
                            if (object instanceof JSONObject) {
                                // A nested object is mapped into the field's declared type, so
                                // that type must itself be mappable this way.
                                Object o = jsonObject2object(field.getType(), (JSONObject) object);
                                field.set(t, o);
                                continue;
                            }
                            if (object instanceof JSONArray) {
                                Class<?> tClazz = field.getType();
                                // A JSON array is assigned only to a List field with a type
                                // argument; the element class is taken from it, so List<Foo> maps
                                // the elements into Foo. Arrays meant for raw Lists or non-List
                                // fields are left unset.
                                if (List.class.isAssignableFrom(tClazz) || tClazz == List.class) {
                                    Type type = field.getGenericType();
                                    if (type != null && type instanceof ParameterizedType) {
                                        ParameterizedType pt = (ParameterizedType) type;
                                        Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
                                        Object o = jsonArray2object(field.getType(), (JSONArray) object, genericClazz);
                                        field.set(t, o);
                                    }
                                }
                            }
                            else {
                                // field.set applies only unboxing and widening, so a value of the
                                // wrong kind, such as a JSON string for an int field, throws and
                                // makes the whole result null.
                                field.set(t, object);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * Always produces an ArrayList, whatever List type clazz names. Object elements are mapped
     * into genericClazz, and other elements, nested arrays included, are added unconverted.
     * Returns null for an empty array or a null genericClazz.
     */
    public static Object jsonArray2object(Class clazz, JSONArray ja, Class genericClazz) throws Exception {
        Object o = null;
        if (clazz != null && ja != null && ja.length() != 0) {
            if (genericClazz == null) {
                return o;
            }
            List list = new ArrayList();
            for (int index = 0; index < ja.length(); index++) {
                Object obj = ja.get(index);
                if (obj instanceof JSONObject) {
                    list.add(jsonObject2object(genericClazz, (JSONObject) obj));
                } else {
                    list.add(obj);
                }
            }
            o = list;
        }
        return o;
    }

    /**
     * Nested objects become maps and arrays become lists, so an empty nested object becomes a null
     * value, because this method returns null for empty input. Other values are stored exactly as
     * JSONObject.get returns them.
     */
    public static Map<String, Object> jsonObject2map(JSONObject jo) {
        Map<String, Object> map = null;
        if (jo == null || jo.length() == 0) {
            return map;
        }
        Iterator<String> ir = jo.keys();
        map = new HashMap<String, Object>();
        while (ir.hasNext()) {
            String key = ir.next();
            Object value = getKey(jo, key);
            if (value instanceof JSONObject) {
                map.put(key, jsonObject2map((JSONObject) value));
                continue;
            }
            if (value instanceof JSONArray) {
                map.put(key, jsonArray2Object((JSONArray) value));
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Each element is converted by its own kind, and an element whose get throws is logged and
     * skipped. An empty or null array gives null rather than an empty list.
     */
    public static List<Object> jsonArray2Object(JSONArray ja) {
        List<Object> list = null;
        if (ja == null || ja.length() == 0) {
            return list;
        }
        list = new ArrayList<Object>();
        for (int index = 0; index < ja.length(); index++) {
            try {
                Object obj = ja.get(index);
                if (obj instanceof JSONArray) {
                    list.add(jsonArray2Object((JSONArray) obj));
                } else if (obj instanceof JSONObject) {
                    list.add(jsonObject2map((JSONObject) obj));
                } else {
                    list.add(obj);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Turns a missing key into null instead of the exception that JSONObject.get throws.
     */
    public static Object getKey(JSONObject jo, String key) {
        Object obj = null;
        try {
            obj = jo.get(key);
        } catch (Exception e) {}
        return obj;
    }

    /**
     * Builds an instance from whichever constructor the reflection array lists first, which need
     * not be the no-argument one. Any failure returns null. When that happens, jsonObject2object's
     * first field assignment then fails, so it returns null too.
     */
    public static Object newObject(Class clazz) {
        Object o = null;
        try {
            Constructor[] cs = clazz.getDeclaredConstructors();
            if (cs != null && cs.length > 0) {
                Constructor c = cs[0];
                if (!c.isAccessible()) {
                    c.setAccessible(true);
                }
                Class[] params = c.getParameterTypes();
                if (params != null && params.length != 0) {
                    // fill constructor arguments with placeholder values; fields are set afterwards
                    Object[] args = new Object[params.length];
                    for (int index = 0; index < params.length; index++) {
                        Class cls = params[index];
                        Object ob = null;
                        // The checks match these boxed types and their primitives, and any other
                        // parameter type receives null.
                        if (isBoolean(cls) || cls == boolean.class) {
                            ob = true;
                        } else if (isIntger(cls) || cls == int.class) {
                            ob = -1;
                        } else if (isChar(cls) || cls == char.class) {
                            ob = 'a';
                        } else if (isFloat(cls) || cls == float.class) {
                            ob = 1.0f;
                        } else if (cls.isPrimitive()) {
                            // the other primitives (long, double, short, byte) get their zero value, not null
                            ob = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(cls, 1), 0);
                        }
                        args[index] = ob;
                    }
                    // The constructor body runs with these placeholder arguments;
                    // jsonObject2object overwrites only the fields that have matching keys.
                    o = c.newInstance(args);
                } else {
                    o = c.newInstance();
                }
            }
        } catch (Exception e) {}
        return o;
    }

    public static boolean isFinal(int m) {
        return Modifier.isFinal(m);
    }

    /**
     * The boxed classes are final, so these checks match only that exact class; primitive types
     * are tested separately by the callers.
     */
    public static boolean isBoolean(Class clazz) {
        return Boolean.class.isAssignableFrom(clazz);
    }

    public static boolean isIntger(Class clazz) {
        return Integer.class.isAssignableFrom(clazz);
    }

    public static boolean isFloat(Class clazz) {
        return Float.class.isAssignableFrom(clazz);
    }

    public static boolean isChar(Class clazz) {
        return Character.class.isAssignableFrom(clazz);
    }
}
