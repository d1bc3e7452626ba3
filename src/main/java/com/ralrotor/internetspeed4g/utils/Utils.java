/*
 * Both methods use the same default preferences file, so a flag stored by EnableNotification is
 * what isEnabledNotification later returns under that key; a key that was never written reads as
 * false.
 */
package com.ralrotor.internetspeed4g.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores boolean settings flags in the app's default SharedPreferences.
 */
public class Utils {

    public static boolean isEnabledNotification(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void EnableNotification(Context context, String key, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, enabled).apply();
    }
}
