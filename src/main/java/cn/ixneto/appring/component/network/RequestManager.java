/*
 * Holds a single Volley RequestQueue and an ImageLoader built on it, created on the first
 * getInstance or getInstanceFor call. init must store a Context before that call, because the
 * constructor reads it for the disk cache directory and the bitmap cache size. addToRequestQueue
 * logs the URL and body length of plain JsonObjectRequests before queuing them.
 */
package cn.ixneto.appring.component.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.JsonObjectRequest;

import org.apache.http.impl.client.DefaultHttpClient;

public class RequestManager {

	private static final String TAG = RequestManager.class.getSimpleName();
	private static Context appContext;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	public static void init(Context context) {
		appContext = context;
	}

	private RequestManager() {
		requestQueue = createRequestQueue();
		imageLoader = new ImageLoader(requestQueue, new LruBitmapCache(
				LruBitmapCache.getCacheSize(appContext)));
	}

	/**
	 * The context argument is ignored; this returns the same instance as getInstance.
	 */
	public static synchronized RequestManager getInstanceFor(Context context) {
		return SingletonHolder.INSTANCE;
	}

	public static synchronized RequestManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}

		return requestQueue;
	}

	public RequestQueue createRequestQueue() {
		HttpStack stack = null;
		// HurlStack is used from API level 9 (GINGERBREAD) onward; older devices use the Apache
		// HttpClient stack.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			stack = new HurlStack();
		} else {
			stack = new HttpClientStack(new DefaultHttpClient());
		}

		BasicNetwork network = new BasicNetwork(stack);

		// Responses are cached on disk in the app cache directory, capped at 1024 * 1024 bytes,
		// which is 1 MiB.
		DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(),
				1024 * 1024);

		// Also assigns the field, so each call replaces the queue that getRequestQueue and
		// addToRequestQueue use.
		requestQueue = new RequestQueue(cache, network);
		requestQueue.start();

		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// An exact class match, so subclasses of JsonObjectRequest are not logged.
		if (req.getClass() == JsonObjectRequest.class) {
			JsonObjectRequest postRequest = (JsonObjectRequest) req;

			String post = null;

			// The length is counted in characters after decoding with the platform default
			// charset, not in bytes.
			post = postRequest.getBody() == null ? "" : new String(postRequest.getBody());

			Log.d(TAG, "Request url:" + postRequest.getUrl());
			Log.d(TAG, "Request length:" + post.length());
		}

		getRequestQueue().add(req);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	private static class SingletonHolder {
		private static final RequestManager INSTANCE = new RequestManager();
	}
}
