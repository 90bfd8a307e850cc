/*
 * Stores serialized values as one file per key, in a directory under the app cache dir that is
 * created on construction. put writes an object, or deletes the file when the value is null.
 * getAsObject reads it back and returns null for a missing or unreadable file. Instances hold only
 * the directory, so two instances with the same name share entries.
 */
package com.minobex.trafficpolicemanager.util.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个键一个文件，放在应用缓存目录下的cacheName目录中
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    /**
     * The cast selects the Serializable overload, so the String is stored as a serialized object.
     */
    public void put(String key, String value) {
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        File file = new File(dir, key);
        if (value == null) {
            file.delete();
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            out.close();
        } catch (Exception e) {
            // A failed write deletes the file, so a partial entry is not read later.
            file.delete();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A stored value that is not a String reads as null here.
        return value instanceof String ? (String) value : null;
    }

    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
