package com.seltezo.pushlibrary.cache;

import android.content.Context;

/**
 * Keeps the push platform's registration id (token) in the app's preferences.
 */
public class PushTokenCache {
    private static final String PREFS_NAME = "push_token_cache";
    private static final String KEY_TOKEN = "token";

    public static void putToken(Context context, String token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
