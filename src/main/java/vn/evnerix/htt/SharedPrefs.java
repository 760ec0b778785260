/*
 * Process-wide wrapper around one private SharedPreferences file that stores and reads values by
 * key, choosing the type from a Class token. String, Boolean, Float, Integer and Long map to the
 * matching native preference types; any other type is written as JSON text from the app's Gson and
 * parsed back with it. getInstance creates the single instance lazily, and that first call needs
 * App.self() to be available.
 */
package vn.evnerix.htt;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static final String PREFS_NAME = "share_prefs";

    private static SharedPrefs mInstance;
    private SharedPreferences mSharedPreferences;

    private SharedPrefs() {
        mSharedPreferences = App.self().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static SharedPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefs();
        }
        return mInstance;
    }

    /**
     * Missing keys yield "", false, 0 or 0L according to the type; any exception, such as a key
     * stored under a different type, is caught and turned into null.
     */
    public <T> T get(String key, Class<T> anonymousClass) {
        try {
            if (anonymousClass == String.class) {
                return (T) mSharedPreferences.getString(key, "");
            } else if (anonymousClass == Boolean.class) {
                return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, false));
            } else if (anonymousClass == Float.class) {
                return (T) Float.valueOf(mSharedPreferences.getFloat(key, 0));
            } else if (anonymousClass == Integer.class) {
                return (T) Integer.valueOf(mSharedPreferences.getInt(key, 0));
            } else if (anonymousClass == Long.class) {
                return (T) Long.valueOf(mSharedPreferences.getLong(key, 0));
            } else {
                return App.self().getGSon().fromJson(mSharedPreferences.getString(key, ""), anonymousClass);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns defValue for a missing key of the five native types, where defValue is cast and
     * unboxed and so must be non-null; nothing is caught here. For any other type defValue is not
     * consulted and the JSON path matches the two-argument get.
     */
    public <T> T get(String key, Class<T> anonymousClass, T defValue) {
        if (anonymousClass == String.class) {
            return (T) mSharedPreferences.getString(key, (String) defValue);
        } else if (anonymousClass == Boolean.class) {
            return (T) Boolean.valueOf(mSharedPreferences.getBoolean(key, (Boolean) defValue));
        } else if (anonymousClass == Float.class) {
            return (T) Float.valueOf(mSharedPreferences.getFloat(key, (Float) defValue));
        } else if (anonymousClass == Integer.class) {
            return (T) Integer.valueOf(mSharedPreferences.getInt(key, (Integer) defValue));
        } else if (anonymousClass == Long.class) {
            return (T) Long.valueOf(mSharedPreferences.getLong(key, (Long) defValue));
        } else {
            return App.self().getGSon().fromJson(mSharedPreferences.getString(key, ""), anonymousClass);
        }
    }

    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value, null included, is stored as the string Gson produces for it.
            editor.putString(key, App.self().getGSon().toJson(value));
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        editor.apply();
    }

    public void clear() {
        mSharedPreferences.edit().clear().apply();
    }
}
