package cn.ixneto.appring.component.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.toolbox.B;

import cn.ixneto.appring.common.log.Logger;

import org.apache.http.impl.client.DefaultHttpClient;

public class VolleyManager {
    private static final String TAG = "h";
    private static Context context;
    private com.android.volley.l requestQueue;
    private com.android.volley.toolbox.q imageLoader;

    private VolleyManager() {
        requestQueue = createRequestQueue();
        imageLoader = new com.android.volley.toolbox.q(requestQueue, new LruBitmapCache(LruBitmapCache.getCacheSize(context)));
    }

    private static class SingletonHolder{
        private static final VolleyManager INSTANCE = new VolleyManager();
    }

    public static synchronized VolleyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static synchronized VolleyManager getInstance(Context args) {
        return SingletonHolder.INSTANCE;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public com.android.volley.l createRequestQueue() {
        com.android.volley.toolbox.k stack = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new com.android.volley.toolbox.l();
        } else {
            stack = new com.android.volley.toolbox.i(new DefaultHttpClient());
        }
        com.android.volley.toolbox.c_2 network = new com.android.volley.toolbox.c_2(stack);
        com.android.volley.toolbox.h cache = new com.android.volley.toolbox.h(context.getCacheDir(), 1024 * 1024); // 1MB cap
        requestQueue = new com.android.volley.l(cache, network);
        requestQueue.c();

        return requestQueue;
    }

    public com.android.volley.l getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = B.a(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.a(new com.android.volley.d_2(10000, 1, 1.0F));
        if (req.getClass() == com.android.volley.toolbox.t.class && req.i() == 1){
            com.android.volley.toolbox.t r = (com.android.volley.toolbox.t) req;
            String body = new String(r.b());
            Logger.print(TAG, "Request url:" + r.w());
            Logger.print(TAG, "Request:" + body);
        }
        getRequestQueue().a(req);
    }

    public com.android.volley.toolbox.q getImageLoader() {
        return this.imageLoader;
    }
}
