/*
 * Reads a single Java-serialized object from a file path with ObjectInputStream. It returns null
 * when the file is absent and also when opening, reading or resolving the class fails, because
 * every exception is printed and swallowed, so callers cannot tell a failure from a stored null.
 */
package com.brivelia.live.diagnostics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public final class ObjectFileReader {

    /**
     * 从文件读取对象
     *
     * @param objPath 对象的路径
     * @return 读入的对象
     */
    public static Object readObjectFromFile(String objPath) {
        Object temp = null;
        if (!new File(objPath).exists()) {
            return null;
        }
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(
                objPath));
            // Only the first object in the stream is read.
            temp = objectInputStream.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not reading succeeded; objectInputStream is still null here if its
            // constructor threw.
            AppUtils.closeQuietly(objectInputStream);
        }
        return temp;
    }
}
