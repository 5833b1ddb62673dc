/*
 * Background service that requests the main child's track list from the server and pushes the
 * stored list to bound clients through Messengers. A client binds, then sends MSG_REGISTER_CLIENT
 * with its replyTo Messenger. MSG_FETCH_DATA_PERIODLY starts a one-thread scheduler that runs
 * FetchTrackRunnable every minute, and MSG_DISPATCH_TRACK sends trackInfos to each registered
 * client as MSG_TRACK_DATA. Client bookkeeping happens only in MainHandler and dispatchToClients,
 * which it calls. When the last client unregisters, a StopServiceRunnable is posted two minutes
 * later; onDestroy shuts the scheduler down.
 */
package cn.ixneto.appring.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时获取宝贝轨迹信息的后台服务
 */
public class FetchMainChildTrackService extends Service {
	static final String LOG_TAG = FetchMainChildTrackService.class.getSimpleName();

	public static final String ACTION_STOP_SERVICE = "ActionStopService";

	public static final int MSG_REGISTER_CLIENT = 1;
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_FETCH_DATA_PERIODLY = 3;
	public static final int MSG_REFRESH_TRACK = 4;
	public static final int MSG_DISPATCH_TRACK = 5;
	public static final int MSG_TRACK_DATA = 6;
	private static final int MSG_START_FETCH = 1;
	public static final long FETCH_PERIOD_MS = 60 * 1000;
	public static final long CLIENT_UNREGISTER_DELAY_MS = 2 * 60 * 1000;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * service.
	 */
	MainHandler handler = new MainHandler();

	private final Messenger messenger = new Messenger(handler);
	/**
	 * 保存与绑定服务的全部客户端信息的列表
	 */
	private List<Messenger> clientMessengers = new ArrayList<Messenger>();

	/**
	 * Created lazily by startPeriodicFetch and kept after shutdown, so once stopped the periodic
	 * fetch cannot be started again in this instance.
	 */
	private ScheduledExecutorService fetchExecutor;

	/**
	 * Sent as the obj of MSG_TRACK_DATA; this class only reads it, and it may be null.
	 */
	List<ChildTrackInfo> trackInfos;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info(LOG_TAG, "onBind");

		return messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopPeriodicFetch();
		Logger.debug(LOG_TAG, "onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(LOG_TAG, "onStartCommand");
		// The intent may be null, as on a system restart, so it is checked first; any action other
		// than the stop action is only logged.
		if (intent != null) {
			String action = intent.getAction();
			Logger.info(LOG_TAG, "action=" + action);
			if (ACTION_STOP_SERVICE.equals(action)) {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug(LOG_TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * 从服务器上获取全部的宝贝信息
	 */
	final void requestChildTrackList() {
		// No request is made unless the login data and the current child are available.
		if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
			return;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
			obj.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String fullUrl = ApiConfig.apiBaseUrl + "/Service/V2/ChildrenService.asmx/GetMainChildTrackListZipV2";
		// Both listeners receive this service; the success listener is also given
		// ChildTrackInfo.class.
		JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, fullUrl, obj, new ChildTrackCallback(this,
				ChildTrackInfo.class), new ChildTrackErrorListener(this));
		VolleyManager.getInstance(this).addToRequestQueue(request);
	}

	private void stopPeriodicFetch() {
		// Pending dispatches are dropped; shutdown lets a running fetch finish, and by
		// ScheduledThreadPoolExecutor's default policy the later periodic runs are cancelled.
		handler.removeMessages(MSG_DISPATCH_TRACK);
		if (fetchExecutor != null) {
			fetchExecutor.shutdown();
		}
	}

	private void startPeriodicFetch() {
		// A shut-down scheduler is never replaced, so MSG_FETCH_DATA_PERIODLY after onDestroy only
		// logs.
		if (fetchExecutor != null && (fetchExecutor.isShutdown() || fetchExecutor.isTerminated())) {
			Logger.info(LOG_TAG, "mScheduleExec has been shutdown");
			return;
		}
		if (fetchExecutor == null) {
			fetchExecutor = Executors.newScheduledThreadPool(1);
		}
		FetchTrackRunnable command = new FetchTrackRunnable(this);
		// First run after 10 ms, then every 60,000 ms. Each call adds another FetchTrackRunnable,
		// so two MSG_FETCH_DATA_PERIODLY messages give two fetch cycles.
		fetchExecutor.scheduleAtFixedRate(command, 10, FETCH_PERIOD_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * 将数据分发给客户端
	 */
	private void dispatchToClients(Message msg) {
		// Null or failing clients are collected by index and removed after the loop, since
		// removing while indexing would skip the next entry.
		List<Integer> removes = new ArrayList<Integer>();
		int index = 0;
		for (int i = 0; i < clientMessengers.size(); i++) {
			index = i;
			if (clientMessengers.get(index) == null) {
				removes.add(Integer.valueOf(index));
			} else {
				try {
					// Message.obtain(msg) gives each send its own copy of the message.
					clientMessengers.get(index).send(Message.obtain(msg));
				} catch (Exception e) {
					removes.add(Integer.valueOf(index));
					e.printStackTrace();
				}
			}
		}

		// 从最大的下标开始删除，避免前面的删除使后面的下标错位
		for (int i = removes.size() - 1; i >= 0; i--) {
			// intValue selects removal by position, e.g. with removes [1, 3] out of four clients,
			// index 3 goes first and then 1, leaving the clients at 0 and 2.
			clientMessengers.remove(removes.get(i).intValue());
		}
	}

	class MainHandler extends Handler {
		final FetchMainChildTrackService service = FetchMainChildTrackService.this;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				Logger.info(LOG_TAG, "client register to service");
				// replyTo is added as given, so a client that registers twice gets each dispatch
				// twice.
				clientMessengers.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				Logger.info(LOG_TAG, "client unregister to service");
				clientMessengers.remove(msg.replyTo);
				// Each time the list becomes empty, a stop is queued for two minutes later; a
				// later registration does not cancel it.
				if (clientMessengers.size() == 0) {
					handler.postDelayed(new StopServiceRunnable(this), CLIENT_UNREGISTER_DELAY_MS);
				}
				break;
			case MSG_FETCH_DATA_PERIODLY:
				Logger.info(LOG_TAG, "receive MSG_FETCH_DATA_PERIODLY");
				startPeriodicFetch();
				break;
			case MSG_REFRESH_TRACK:
				onTrackRefresh();
				break;
			case MSG_DISPATCH_TRACK:
				Message msgData = Message.obtain(null, MSG_TRACK_DATA, trackInfos);
				dispatchToClients(msgData);
				break;
			default:
				Logger.info(LOG_TAG, "what=" + msg.what);
				break;
			}

		}
	}

	private void onTrackRefresh() {

	}

}
