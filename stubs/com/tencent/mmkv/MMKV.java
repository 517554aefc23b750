// Stand-in for Tencent's MMKV, whose native library is built for Android only and cannot load
// on a desktop JVM. Each store is a properties file under <filesDir>/mmkv, written on each change.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (instances) {
            File file = new File(rootDir, mmapID);
            MMKV kv = instances.get(file.getPath());
            if (kv == null) {
                kv = new MMKV(file);
                instances.put(file.getPath(), kv);
            }
            return kv;
        }
    }

    /**
     * Rewrites the whole store as a properties file on every change, where MMKV appends to a
     * memory-mapped file; a failed write gives false but the change stays in memory.
     */
    private synchronized boolean save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private synchronized boolean put(String key, Object value) {
        values.setProperty(key, String.valueOf(value));
        return save();
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            values.remove(key);
            return save();
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        String value = values.getProperty(key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            values.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
        save();
        return all.size();
    }
}
