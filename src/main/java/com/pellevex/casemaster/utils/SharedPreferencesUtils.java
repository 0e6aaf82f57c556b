/*
 * Stores and reads typed values in one private preferences file. The runtime type of the value, or
 * of the default, decides which typed editor or getter is used.
 */
package com.pellevex.casemaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads String, Integer and Boolean values in one preferences file.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "casemaster";

    /**
     * A value that is not a String, Integer or Boolean, including null, matches no branch, so
     * apply commits nothing for that key.
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Returns the saved value, of the same type as defaultObject.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's type chooses the getter, so a default of false reads a boolean. Reading a
        // key saved with another type throws ClassCastException from SharedPreferences, and a
        // default of any other type returns null.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return null;
    }
}
