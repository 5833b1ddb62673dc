/*
 * Checks the server for newer app and watch versions and leads the user through updating. Requests
 * go through Volley, carrying userId and SessionKey from DataManager, and replies go to response
 * listener classes built with this object. On the app path, showUpdateDialog leads to
 * showDownloadDialog, which starts DownloadThread. That thread saves the APK to external storage
 * and reports through handler with MSG_PROGRESS and MSG_INSTALL, and installApk then launches the
 * installer. On the watch path, showWatchUpdateDialog's confirm button posts MSG_UPGRADE, so
 * upgradeWatch sends the WatchUpgradeV2 request.
 */
package cn.ixneto.appring.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.config.ApiConfig;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.debug.WatchVersionUtils;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdate 
{
	public static final String TAG = VersionUpdate.class.getSimpleName();
	/**
	 * Used alone as the key for the last app check, and as a prefix, followed by the child id, for
	 * each child's watch check; stored values are seconds.
	 */
	public static final String LAST_CHECK_KEY = "__last_check_version_time_";

	/**
	 * Message codes handled by UpdateHandler.
	 */
	static final int MSG_PROGRESS = 1;
	static final int MSG_INSTALL = 2;
	static final int MSG_UPDATE_DIALOG = 3;
	static final int MSG_WATCH_DIALOG = 4;
	static final int MSG_UPGRADE = 5;

	ProgressBar progressBar;
	private Dialog downloadDialog;
	/**
	 * Read by DownloadThread after each written chunk; once true, the loop stops before the next
	 * read.
	 */
	boolean cancelled = false;
	/**
	 * Percent computed by DownloadThread and pushed to progressBar when UpdateHandler handles
	 * MSG_PROGRESS.
	 */
	int downloadProgress;
	/**
	 * DownloadThread fetches this URL and names the saved file after the text following its last
	 * slash.
	 */
	String downloadUrl;
	String updateDesc;
	String watchDesc;
	Context context;
	/**
	 * Set by DownloadThread, first to the download directory and then to directory plus file name;
	 * installApk opens the final value.
	 */
	private String apkPath;
	/**
	 * Built with the constructing thread's looper, so handled messages run on that thread.
	 */
	Handler handler = new UpdateHandler(this);

	public VersionUpdate(Context context) 
	{
		this.context = context;
	}

	private void startDownload() 
	{
		DownloadThread downloadThread = new DownloadThread();
		downloadThread.start();
	}

	final void installApk() 
	{
		Log.d(TAG, "installApk");
		File file = new File(apkPath);
		if(!file.exists()) 
		{
			Log.d(TAG, "apkfile.exists()=" +file.exists());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
		{
			intent = intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri  contentUri = FileProvider.getUriForFile(context, "cn.ixneto.appring.download", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			Log.d(TAG, "contentUri=" +contentUri.getPath());
			Log.d(TAG, "FLAG_GRANT_READ_URI_PERMISSION");
		} 
		else
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			Log.d(TAG, "FLAG_ACTIVITY_NEW_TASK");
		}
		context.startActivity(intent);
	}

	/**
	 * Not cancelable, so the user has to press update or later.
	 */
	final void showUpdateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(StringUtils2.safe(updateDesc));
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new UpdateConfirmListener(this));
		builder.setNegativeButton(R.string.soft_update_later, new LaterClickListener(this));
		Dialog noticeDialog = builder.create();
		noticeDialog.setCancelable(false);
		noticeDialog.show();
	}

	/**
	 * Keeps the inflated ProgressBar in progressBar before the thread starts, because MSG_PROGRESS
	 * handling writes to it.
	 */
	final void showDownloadDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new CancelDownloadListener(this));
		downloadDialog = builder.create();
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// Started after downloadDialog is assigned, because the thread dismisses that dialog when
		// it finishes.
		startDownload();
	}
	
	
	/**
	 * 检查手表是否有更新，距上次检查超过24小时才会检查
	 */
	public void checkWatchVersion() 
	{
		ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
		// Only role type 1 with a non-empty watch id is checked.
		if (childInfo.getRoleType() != 1)
			return;
		if (childInfo.getWatchId()==null || childInfo.getWatchId().isEmpty()) 
			return;
		// For child id 42 the key is LAST_CHECK_KEY followed by 42, so each child keeps its own
		// check time.
		String checkKey = String.format("%s%d", LAST_CHECK_KEY, DataManager.getInstance().getCurrentChildInfo().getChildId());
		long lastChecktime = PreferenceUtils.getLong(context.getPackageName(), checkKey, 0L);
		// Seconds since the epoch, the unit of the stored time; 24*60*60 is 86400 seconds.
		long curTime = System.currentTimeMillis()/1000;
		//限制最多只能24小时检查一次更新
		if (curTime - lastChecktime < 24*60*60) 
			return;

		LoginResponse response = DataManager.getInstance().getLoginResponse();
		JSONObject params = new JSONObject();

		try 
		{
			params.put("userId", response.getUserId());
			params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// Nothing is stored here; CheckTimeResponse receives checkKey along with the reply.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.BASE_URL + "/Service/WatchService.asmx/GetWatchVersionInfo", params,
				new CheckTimeResponse(this, VersionInfoBean.class, checkKey),
				new LatestInfoErrorListener(this));
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}

	/**
	 * Sends the same request as checkWatchVersion without the 24-hour limit, with
	 * LatestVersionResponse and UpdateErrorListener handling the result.
	 */
	public void queryWatchVersion() 
	{
		ChildTrackInfo childInfo = DataManager.getInstance().getCurrentChildInfo();
		if (childInfo.getRoleType() != 1)
			return;
		if (childInfo.getWatchId() == null || childInfo.getWatchId().isEmpty()) 
			return;

		LoginResponse response = DataManager.getInstance().getLoginResponse();
		JSONObject params = new JSONObject();
		try 
		{
			params.put("userId", response.getUserId());
			params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.BASE_URL + "/Service/WatchService.asmx/GetWatchVersionInfo", params,
				new LatestVersionResponse(this, VersionInfoBean.class),
				new UpdateErrorListener(this));
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}

	/**
	 * Makes no role or watch id checks; TellWatchResponse and DownloadErrorListener receive the
	 * reply.
	 */
	public void upgradeWatch() 
	{
		JSONObject params = new JSONObject();
		try 
		{
			params.put("userId", DataManager.getInstance().getLoginResponse().getUserId());
			params.put("childId", DataManager.getInstance().getCurrentChildInfo().getChildId());
			params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.BASE_URL + "/service/V2/WatchService.asmx/WatchUpgradeV2", params,
				new TellWatchResponse(this, VersionInfoBean.class),
				new DownloadErrorListener(this));
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}


	/**
	 * Saves the new time before sending, so a failed request still holds off the next check for 24
	 * hours. Example: last check at 1000, now 80000, gives 79000, which is under 86400, so it
	 * returns.
	 */
	public void checkAppUpdate()
	{
		long lastCheckTime = PreferenceUtils.getLong(context.getPackageName(),LAST_CHECK_KEY, 0L);
		long curTime = System.currentTimeMillis()/1000;
		if (curTime - lastCheckTime < 24*60*60) 
		{
			return;
		}
		PreferenceUtils.putLong(context.getPackageName(), LAST_CHECK_KEY, curTime);
		// A null callback leaves no caller to notify of the user's choice.
		requestAppVersion(null);
	}

	/**
	 * curVersionCode carries the version name string from getVersionName, which is empty if the
	 * package lookup fails; versionType is sent as the fixed value 1.
	 */
	public void requestAppVersion(final UpdateCallback updateCallback) 
	{
		LoginResponse response = DataManager.getInstance().getLoginResponse();
		JSONObject params = new JSONObject();

		try 
		{
			params.put("userId", response.getUserId());
			params.put("versionType",1);
			params.put("curVersionCode", getVersionName(context));
			params.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				ApiConfig.BASE_URL + "/Service/WatchService.asmx/GetAppVersionInfo", params,
				new CheckUpdateResponse(this, VersionInfoBean.class, updateCallback),
				new CheckUpdateErrorListener(this, updateCallback));
		VolleyManager.getInstance(context).addToRequestQueue(jsonRequest);
	}

	/**
	 * Looks the package up by its fixed name and returns an empty string when it is not found.
	 */
	private String getVersionName(Context context) {

		String versionName = "";
		try {
			PackageManager packageManager;
			PackageInfo packageInfo;
			packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo("cn.ixneto.appring", 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Holds the version code, description and download URL of one version record, with only
	 * getters and a private constructor.
	 */
	class VersionInfoBean implements Serializable {

		private String VersionCode;
		private String VersionDesc;
		private String DownLoadUrl;

		private VersionInfoBean() {
		}

		public String getDesc() {
			return VersionDesc;
		}

		public String getDownLoadUrl() {
			return DownLoadUrl;
		}

		public String getVersionCode() {
			return VersionCode;
		}
	}


	/**
	 * Lets a caller of requestAppVersion learn which choice ended the flow; the callback is handed
	 * to CheckUpdateResponse and CheckUpdateErrorListener.
	 */
	public interface UpdateCallback 
	{
		public void onUpdate(); 
		public void onCancel();
		public void onLater();
	}

	/**
	 * Not cancelable, and when no negative button is added the confirm button is the only way out
	 * of the dialog.
	 */
	public void showWatchUpdateDialog(String desc)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.watch_update_title);
		builder.setMessage(StringUtils2.safe(desc));
		builder.setPositiveButton(R.string.watch_update_updatebtn,
				new RetryClickListener(this));
		if (WatchVersionUtils.isCurrentNotK1OrK1S())
		{//非K1和K1S手表版本可以取消升级操作
			builder.setNegativeButton(R.string.cancel,
					new NoopClickListener(this));
		}

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Downloads downloadUrl into a download folder on external storage, chunk by chunk, posting
	 * progress and, on reaching the end of the stream, MSG_INSTALL.
	 */
	private class DownloadThread extends Thread 
	{
		@Override
		public void run() 
		{
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try 
			{
				// Without mounted storage nothing is fetched, but the dialog is still dismissed at
				// the end of run.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) 
				{
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					apkPath = sdpath + "download";
					URL url = new URL(downloadUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(apkPath);
					if (!file.exists()) 
					{
						file.mkdir();
					}
					// For a URL ending in a/b/app.apk the file is saved as app.apk.
					String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
					apkPath = apkPath + "/" + apkName;
					File apkFile = new File(apkPath);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do 
					{
						int numread = is.read(buf);
						count += numread;
						// Percent of the Content-Length value, computed in float before the cast:
						// 512 KB read out of 2048 KB gives 25.
						downloadProgress = (int) (((float) count / length) * 100);
						handler.sendEmptyMessage(MSG_PROGRESS);
						// A read of 0 or less ends the loop and posts MSG_INSTALL; stopping
						// through cancelled skips installation and leaves the partial file.
						if (numread <= 0) 
						{
							handler.sendEmptyMessage(MSG_INSTALL);
							break;

						}
						fos.write(buf, 0, numread);
					} while (!cancelled);
					// Closed here and again in finally, where closeQuietly only logs any
					// IOException.
					fos.close();
					is.close();
				}
			}
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			// Reached after the loop ends, after an IOException is caught, and after cancellation.
			downloadDialog.dismiss();
		}

		/**
		 * Does nothing for null, and logs any IOException from close.
		 */
		private void closeQuietly(Closeable c)
		{
			if (c == null)
				return;
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the integer versionCode, or 0 when the fixed package name is not found.
	 */
	private int getVersionCode(Context context)
	{
		int versionCode = 0;
		try 
		{
			PackageManager packageManager;
			PackageInfo packageInfo;
			packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo("cn.ixneto.appring", 0);
			versionCode = packageInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return versionCode;
	}

}
