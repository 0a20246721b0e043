package com.galdetia.doraemon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Values kept in the app's SharedPreferences.
 */
public class PreferenceUtil {

    private static final String PREFERENCES_NAME = "doraemon_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value as the type typeName names: "boolean" (true only for "true"), "integer" (value
     * must be a number) or anything else as a string. A null value removes the key.
     */
    public static void put(Context context, String key, String value, String typeName) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if ("boolean".equals(typeName)) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else if ("integer".equals(typeName)) {
            editor.putInt(key, Integer.parseInt(value));
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * The stored value as text, whichever type it was stored as ("true", "3", ...), or null when
     * the key was never put.
     */
    public static String get(Context context, String key, String typeName) {
        Object value = preferences(context).getAll().get(key);
        return (value != null) ? String.valueOf(value) : null;
    }

    /**
     * Stores the list, in order, as one JSON array string under key.
     */
    public static void putList(Context context, String key, ArrayList<String> list) {
        preferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The list stored under key, or an empty list when none was stored.
     */
    public static ArrayList<String> getList(Context context, String key) {
        String json = preferences(context).getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
