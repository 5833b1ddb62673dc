/*
 * Provides one shared Volley request queue and image loader for the app. The instance is built on
 * the first getInstance call and reads the static context, so setContext must be called before
 * that. Requests added through addToRequestQueue get a fixed retry policy, and plain POST JSON
 * object requests also have their URL and body logged.
 */
package cn.ixneto.appring.component.network;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import cn.ixneto.appring.common.log.Logger;

import org.apache.http.impl.client.DefaultHttpClient;

public class VolleyManager {
    private static final String TAG = "h";
    private static Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Builds the queue first because the ImageLoader is constructed on top of it.
     */
    private VolleyManager() {
        requestQueue = createRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new LruBitmapCache(LruBitmapCache.getCacheSize(context)));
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

    public RequestQueue createRequestQueue() {
        HttpStack stack = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(new DefaultHttpClient());
        }
        BasicNetwork network = new BasicNetwork(stack);
        // The cache directory comes from the static context, which is one reason the context must
        // be set first.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
        requestQueue = new RequestQueue(cache, network);
        requestQueue.start();

        return requestQueue;
    }

    public RequestQueue getRequestQueue() {
        // The constructor already creates the queue, so this fallback runs only if the field is
        // null.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Each request first times out after 10,000 ms and is retried once; with a backoff
        // multiplier of 1.0 the retry's timeout grows by 10,000 ms to 20,000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        // The class is compared exactly, so subclasses of JsonObjectRequest are not logged.
        if (req.getClass() == JsonObjectRequest.class && req.getMethod() == Request.Method.POST){
            JsonObjectRequest r = (JsonObjectRequest) req;
            String body = new String(r.getBody());
            Logger.print(TAG, "Request url:" + r.getUrl());
            Logger.print(TAG, "Request:" + body);
        }
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }
}
