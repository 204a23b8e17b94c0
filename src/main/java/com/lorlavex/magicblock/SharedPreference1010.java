package com.lorlavex.magicblock;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Ten mode's scores and the app's settings, kept as strings in a private preferences file.
 * A key that was never set reads as "0".
 */
public class SharedPreference1010 {

    private SharedPreferences preferences;

    public SharedPreference1010(Context context) {
        preferences = context.getSharedPreferences("1010", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "0");
    }
}
