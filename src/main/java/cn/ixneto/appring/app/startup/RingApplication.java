/*
 * Application entry point that initialises the app's libraries and SDKs in onCreate, tracks
 * foreground state and open activities, and answers the Seldatra SDK's callbacks. onCreate
 * publishes the instance first, so every later step and helper that calls getInstance() sees it.
 * ForegroundTracker counts started activities to switch the socket service and the JCManager
 * client between foreground and background. The SDK callbacks post Volley requests. Their handler
 * classes in this package report back through toasts, through the SDK, and through the
 * package-private collecting flag, which keeps only one collect request pending at a time.
 */
package cn.ixneto.appring.app.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.app.PushHelper;
import cn.ixneto.appring.app.callback.TerminateListener;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.base.listener.SessionExceptionListener;
import cn.ixneto.appring.locate.pool.PoolConfig;
import cn.ixneto.appring.locate.tracking.TrackRequestManager;
import cn.ixneto.appring.component.exception.CrashHandler;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.component.network.RequestManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.component.service.SocketService;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;
import cn.ixneto.appring.preferences.SessionPrefs;
import cn.ixneto.appring.ui.activity.component.pay.PaySelectActivity;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.Md5Util;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.SslHelper;
import cn.ixneto.appring.utils.StorageUtils;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.seldatra.android.opensdk.lib.IDYPayInterface;
import cn.seldatra.android.opensdk.lib.SeldatraSdk;
import cn.seldatra.android.opensdk.lib.api.IDYTokenInterface;
import cn.seldatra.android.opensdk.lib.pushAudio.IDYPushAudioToDevice;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.qihoo.sdk.report.QHStatAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序启动起点
 *
 */
public class RingApplication extends Application implements TerminateListener, IDYTokenInterface, IDYPayInterface, IDYPushAudioToDevice {

	public static final String TAG = "RingApplication";

	/**
	 * Set at the start of onCreate and null before that; NetworkStartup checks it for null before
	 * use.
	 */
	private static RingApplication instance;
	/**
	 * Filled through addActivity and removeActivity; onTerminate finishes each entry before
	 * killing the process.
	 */
	private List<Activity> activities = new ArrayList<>();
	/**
	 * Set through setForeActivity; showSessionException sends the session dialog only to this
	 * activity.
	 */
	private Activity foreActivity;
	/**
	 * 标记（用于前后台状态的判断）
	 */
	private int startedCount = 0;
	private int inVideoCall = 0;
	private String sessionKey = "";
	private String pushRegId;


	@Override
	public void onCreate() {
		super.onCreate();

		// Must come first, because NetworkStartup's constructor, initQihooStats and the request
		// callbacks all reach the app through getInstance().
		instance = this;
		// Registered before any activity can start, so startedCount sees every start and stop.
		registerActivityLifecycleCallbacks(new ForegroundTracker());

		SslHelper.initSsl(this);

		//百度地图sdk初始化
		SDKInitializer.initialize(this);

		// Volley队列初始化
		VolleyManager.setContext(this);
		RequestManager.init(this);

		// 首选项初始化
		PreferenceUtils.init(this);

		// 全局Resources
		AppResources.setContext(this);

		// Toast 封装
		ToastUtils2.setContext(this);

		initCrashHandler();


		//依赖注入
		JCManager.getInstance().init(this);

		//初始化艾代sdk
		initSeldatraSdk();

		//仅主进程需要
		initMainProcess();

		// 360数据统计
		initQihooStats();

		// 视频直播初始化
		com.qiniu.droid.rtc.RtcEnv.init(getApplicationContext());

		//创建app存储目录
		StorageUtils.prepareStorage();

		//image loader初始化
		initImageLoader();


		//初始化第三方分享登录
		initShareSdk();

		//检查网络状态
		NetworkStartup.getInstance().checkNetwork();

		TrackRequestManager.getInstance().addRequest(new PoolConfig.Builder().build());

	}


	/**
	 * Registers this application as the SDK's token provider and push-to-device handler, so the
	 * SDK calls idyNeedAccessToken and idyPushAudioToDevice. The collection string labels the push
	 * button.
	 */
	private void initSeldatraSdk() {
		SeldatraSdk.INSTANCE.init(this, false);
		SeldatraSdk.INSTANCE.setIDYTokenInterface(this);
		SeldatraSdk.INSTANCE.setPushAudioToDeviceButton(getString(R.string.collection), true);
		SeldatraSdk.INSTANCE.setIdyPushAudioToDevice(this);
	}

	/**
	 * 只在主进程初始化
	 */
	private void initMainProcess() {
		// Push setup runs only in the process named after the package, so secondary processes skip
		// it.
		if(isMainProcess()) {
			PushHelper.init2(this);
		}
	}

	/**
	 * 360数据统计
	 */
	private void initQihooStats() {
		// Uses instance, set at the start of onCreate; the later calls use getInstance(), which
		// returns the same object.
		QHStatAgent.init(instance);
		RingApplication app = getInstance();
		QHStatAgent.openActivityDurationTrack(app);
		QHStatAgent.setDefaultUploadPolicy(app, 1);
		QHStatAgent.setLoggingEnabled(app, false);

		LoginResponse loginResponse = SessionPrefs.getLoginResponse();
		String mobile = null;
		if (loginResponse != null) {
			mobile = loginResponse.getPhoneNum();
		}
		if (TextUtils.isEmpty(mobile)) {
			// 未登录时传 null
			QHStatAgent.setUserId(app, null);
		} else {
			// 手机号做 MD5 处理后上报
			QHStatAgent.setUserId(app, Md5Util.stringMd5(mobile));
		}
		QHStatAgent.onError(this);
	}

	private void initImageLoader() {
		// Threads run two steps below normal priority, only one size of each image is kept in the
		// memory cache, disc cache files are named by the MD5 of the image URI, and LIFO loads the
		// most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private void initShareSdk() {
		// 打开LOG开关
		Config.DEBUG = true;
		UMShareAPI.get(this);
		UMShareConfig config = new UMShareConfig();
		config.setSinaAuthType(2);
		UMShareAPI.get(this).setShareConfig(config);
		// 微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 新浪微博 appkey appsecret
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
		// QQ and Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	private void initCrashHandler() {
		final CrashHandler crashHandler = CrashHandler.getInstance(this);
		crashHandler.setAppTerminator(this);
		// Installed as the default handler, so an uncaught exception on any thread that has no
		// handler of its own reaches the CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	/**
	 * Looks for the entry whose pid matches this process and whose name equals the package name. A
	 * secondary process such as one named package:remote fails the name test, and when no entry
	 * matches the result is false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return  true;
			}
		}
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.log(TAG, "onLowMemory");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		Logger.log(TAG, "onTerminate");
		MobclickAgent.onKillProcess(this);
		// Finishes each tracked activity, then kills the process. The kill sits in finally, so it
		// still runs if finishing throws.
		try {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 彻底退出应用程序
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Logger.log(TAG, "onTrimMemory");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Removes only the first equal entry; an activity that was never added is ignored instead of
	 * causing an error.
	 */
	public void removeActivity(Activity activity) {
		int index = activities.indexOf(activity);
		if (index < 0) {
			return;
		}
		activities.remove(index);
	}

	public void setForeActivity(Activity activity) {
		Logger.log(TAG, "setForeActivity");
		foreActivity = activity;
	}

	public String getSessionKey2() {
		return sessionKey;
	}
    public void setSessionKey(String sessionKey){
        this.sessionKey=sessionKey;
    }

	/**
	 * Does nothing when no foreground activity is set or when it does not implement
	 * SessionExceptionListener.
	 */
	public void showSessionException() {
		Logger.log(TAG, "showSessionExceptionDialog");
		if (foreActivity == null) {
			return;
		}
		if (foreActivity instanceof SessionExceptionListener) {
			((SessionExceptionListener) foreActivity).showSessionExceptionDialog();
		}
	}


	public void showSessionExceptionDialog() {
		showSessionException();
	}

	public void setPushRegId(String pushRegId) {
		this.pushRegId = pushRegId;
	}

	/**
	 * Brings the home screen forward before killing the process, so the launcher is what remains
	 * shown.
	 */
	public void exitApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static RingApplication getInstance() {
		return instance;
	}

	/**
	 * startedCount counts activities between onStart and onStop, so 0 means none is visible.
	 * Example: A starts (0 to 1, foreground work runs), B starts (2), A stops (1, nothing
	 * happens), B stops (0, background work runs).
	 */
	private class ForegroundTracker implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {


			// Tested before the increment, so only the 0-to-1 step starts SocketService, and only
			// when a login response exists. The same step also marks the client foreground.
			if (startedCount == 0) {
				LoginResponse loginResponse = DataManager.getInstance().getLoginResponse();
				if(loginResponse != null) {
					Intent intent = new Intent(getApplicationContext(), SocketService.class);
					startService(intent);
				}
				JCManager.getInstance().client.setForeground(true);
				Log.d(TAG, "setForeground=true");
			}
			++startedCount;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Decrement first, then test, so only the last stop disconnects the socket and marks
			// the client background.
			--startedCount;
			if (startedCount == 0) {
				SocketManager.getInstance().disconnect();
				JCManager.getInstance().client.setForeground(false);
				Log.d(TAG, "setForeground=false");
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	public int getInVideoCall() {
		Log.i(TAG, "getInVedioCall=inVedioCall=" + inVideoCall);
		return inVideoCall;
	}

	public void setInVideoCall(int inVideoCall) {
		this.inVideoCall = inVideoCall;
		Log.i(TAG, "setInVedioCall=inVedioCall=" + inVideoCall);
	}

	@Override
	public void idyNeedAccessToken() {
		Log.d(TAG, "idyNeedAccessToken=" + DataManager.getInstance().getLoginResponse());
		if (DataManager.getInstance().getLoginResponse() != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
				jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.API_BASE_URL + "/api/outer/user/ticket", jsonObject, new SessionTicketCallback(this), new ErrorCallback(this));
			VolleyManager.getInstance().addToRequestQueue(jsonRequest);
		}
	}

	@Override
	public void idyPushAudioToDevice(String dataStr) {
		Log.d(TAG, "idyPushAudioToDevice = " + dataStr);
		if (!collecting && DataManager.getInstance().getLoginResponse() != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				// The method returns before collecting is set if dataStr is not a JSON object or
				// lacks audioId, audioName, audioIcon or audioIntro, so later pushes are not
				// blocked. audioIcon is sent as imageUrl and chapterId is sent empty.
				JSONObject pushData = new JSONObject(dataStr);
				jsonObject.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
				jsonObject.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
				jsonObject.put("audioId", pushData.getString("audioId"));
				jsonObject.put("audioName", pushData.getString("audioName"));
				jsonObject.put("chapterId", "");
				jsonObject.put("imageUrl", pushData.getString("audioIcon"));
				jsonObject.put("audioIntro", pushData.getString("audioIntro"));
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, ApiConfig.SERVICE_BASE_URL+"/Service/GBService.asmx/AddGBCollect", jsonObject, new TokenPushCallback(this), new PushErrorCallback(this));
			// Set just before enqueueing. TokenPushCallback clears it on any server result and
			// PushErrorCallback clears it on a network error.
			collecting = true;
			VolleyManager.getInstance().addToRequestQueue(jsonRequest);
		}
	}
	/**
	 * Package-private so that the callback classes in this package can reset it.
	 */
	boolean collecting=false;

	@Override
	public void idyStartPayment(String paymentInfo) {
		Logger.log(TAG, "idyStartPayment=" + paymentInfo);

		// Forwards the SDK's payment string unchanged to PaySelectActivity under the paymentInfo
		// extra.
		Intent intent = new Intent();
		intent.setClass(this, PaySelectActivity.class);
		intent.putExtra("paymentInfo", paymentInfo);
		// Needed because the activity is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
