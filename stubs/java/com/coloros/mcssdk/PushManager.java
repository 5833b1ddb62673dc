// Stand-in for the OPPO push SDK's PushManager: register and alias calls answer code 0 through the registered callback on the main thread, with a stable local register id.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.callback = callback;
        SharedPreferences prefs = context.getSharedPreferences("mcssdk", Context.MODE_PRIVATE);
        String id = prefs.getString("register_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("register_id", id).apply();
        }
        final String registerId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(0, registerId);
            }
        });
    }

    public void setAliases(List<String> aliases) {
        final PushCallback target = callback;
        final List<SubscribeResult> results = new ArrayList<>();
        for (String alias : aliases) results.add(new SubscribeResult(alias));
        if (target == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onSetAliases(0, results);
            }
        });
    }

    public void unsetAlias(final String alias) {
        final PushCallback target = callback;
        if (target == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onUnsetAliases(0, Collections.singletonList(new SubscribeResult(alias)));
            }
        });
    }
}
