/*
 * List adapter that draws chat voice messages as either a "me" row or an "other" row, picking one
 * per item from its client type and sender id. Each row keeps a MessageViewHolder in a view tag
 * keyed by its layout. Every bind overwrites the holder's fields, loads the avatar and, for
 * "other" rows only, starts a background voice download when no local file exists. The holder is
 * the shared state for a row: the download task, the VoiceManager playback started with a
 * PlaybackCompletionListener, and the icon swaps all go through it.
 */
package cn.ixneto.appring.ui.adapter.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.ui.activity.component.chat.ChatActivity;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.TimeUtils;

import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ChatAdapter extends SimpleListAdapter<ChatBean> {

	@SuppressWarnings("unused")
	private static final String TAG = "a";

	/**
	 * The caller's list is kept by reference, not copied.
	 */
	public ChatAdapter(Context context, List<ChatBean> items) {
		this.context = context;
		this.items = items;
	}

	private View bindMeView(ChatBean item, View convertView, ViewGroup parent) {

		// Shown duration is clamped to 1..15: 0 displays as 1, 20 as 15.
		int duration = item.getDuration();
		if (duration < 1) duration = 1;
		if (duration > 15) duration = 15;

		final MeMessageViewHolder holder;
		// A recycled view inflated from the "other" layout has no value under this tag key, so it
		// is re-inflated instead of being cast to the wrong holder.
		if (convertView == null || convertView.getTag(R.string.chat_tag_me) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_view_item, null);
			holder = new MeMessageViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
			holder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
			holder.durationView = (TextView) convertView.findViewById(R.id.durationTv);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.meAvatarView);
			holder.voiceView = (ImageView) convertView.findViewById(R.id.voiceImageView);
			// Idle icon, set once at inflation; resetVoiceIcon restores this same drawable after
			// playback.
			holder.voiceView.setBackgroundResource(R.drawable.chat_voice_play_2);

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);

			holder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
			holder.readFlagView.setScaleY(0.4f);
			holder.readFlagView.setScaleX(0.4f);

			convertView.setTag(R.string.chat_tag_me, holder);

		} else {
			holder = (MeMessageViewHolder) convertView.getTag(R.string.chat_tag_me);
		}

		// Holders are reused across items, so every per-item field is reassigned on each bind.
		holder.isMe = true;
		holder.timeView.setVisibility(item.getShowTime() ? View.VISIBLE : View.INVISIBLE);
		// timeTick is in seconds; the long multiply avoids int overflow, since 1,700,000,000 *
		// 1000 exceeds the int range.
		holder.timeView.setText(TimeUtils.formatChatTime(item.getTimeTick() * 1000L));

		// Overwritten on each bind so a reused holder never plays or downloads the previous item's
		// voice.
		holder.recordFilePath = item.getRecordFilePath();
		holder.voiceUrl = item.getVoiceUrl();

		holder.nameView.setText(item.getCallName());
		holder.durationView.setText(AppResources.getFormattedString(R.string.chat_duration, new Object[]{duration}));

		// The flag view is shown only when readFlag is 0; INVISIBLE keeps its space in the layout.
		holder.readFlagView.setVisibility((item.getReadFlag() == 0) ? View.VISIBLE : View.INVISIBLE);

		// A non-null image URL takes priority over the relation image index.
		if (item.getImageUrl() != null) {
			holder.loadImage(item.getImageUrl());
		} else {
			holder.loadAvatar(item.getImageIndex());
		}
		return convertView;
	}

	private View bindOtherView(ChatBean item, View convertView, ViewGroup parent) {

		int duration = item.getDuration();
		if (duration < 1) duration = 1;
		if (duration > 15) duration = 15;

		final OtherMessageViewHolder holder;
		// Same tag check as the "me" branch, but keyed by chat_tag_other.
		if (convertView == null || convertView.getTag(R.string.chat_tag_other) == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_view_item, null);
			holder = new OtherMessageViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
			holder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
			holder.durationView = (TextView) convertView.findViewById(R.id.durationTv);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
			holder.voiceView = (ImageView) convertView.findViewById(R.id.voiceImageView);
			holder.voiceView.setBackgroundResource(R.drawable.chat_voive_left_2);

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);

			holder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
			holder.readFlagView.setScaleY(0.4f);
			holder.readFlagView.setScaleX(0.4f);

			convertView.setTag(R.string.chat_tag_other, holder);

		} else {
			holder = (OtherMessageViewHolder) convertView.getTag(R.string.chat_tag_other);
		}

		holder.isMe = false;
		holder.timeView.setVisibility(item.getShowTime() ? View.VISIBLE : View.INVISIBLE);

		holder.timeView.setText(TimeUtils.formatChatTime(item.getTimeTick() * 1000L));

		holder.recordFilePath = item.getRecordFilePath();
		holder.voiceUrl = item.getVoiceUrl();

		holder.nameView.setText(item.getCallName());
		holder.durationView.setText(AppResources.getFormattedString(R.string.chat_duration, new Object[]{duration}));

		holder.readFlagView.setVisibility((item.getReadFlag() == 0) ? View.VISIBLE : View.INVISIBLE);

		// Only incoming rows download; "me" rows rely on recordFilePath from the item.
		holder.downloadVoiceIfNeeded();

		// With client type 0 the avatar comes from the item; otherwise the current child's image
		// URL is used regardless of the item.
		if (item.getClientType() == 0) {// 家长手机
			if (item.getImageUrl() != null) {
				holder.loadImage(item.getImageUrl());
			} else {
				holder.loadAvatar(item.getImageIndex());
			}

		} else {// 手表
			holder.loadImage(DataManager.getInstance().getCurrentChildInfo().getImageUrl());
		}
		return convertView;
	}

	/**
	 * Client rows reuse the "other" layout and binding.
	 */
	private View bindClientView(ChatBean item, View convertView, ViewGroup parent) {
		return bindOtherView(item, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatBean item = getItem(position);

		// Client type 1 always draws as "other"; for any other type the sender id is compared with
		// the logged-in user's id.
		if (item.getClientType() == 1) {
			return bindClientView(item, convertView, parent);

		} else {
			if (item.getSenderId() == DataManager.getInstance().getLoginResponse().getUserId()) {
				return bindMeView(item, convertView, parent);

			} else {
				return bindOtherView(item, convertView, parent);
			}
		}
	}

	/**
	 * Per-row view references and state, shared by binding, downloading, playback and the
	 * completion listener.
	 */
	public class MessageViewHolder {
		public boolean isMe;

		protected TextView timeView;
		public TextView nameView;
		protected TextView durationView;
		protected ImageView avatarView;
		protected ImageView voiceView;
		protected ProgressBar progressBar;
		protected ImageView readFlagView;

		protected String recordFilePath;
		protected String voiceUrl;

		/**
		 * Non-null while a download started by this holder is pending; showVoiceIcon clears it.
		 */
		private VoiceDownloadTask downloadTask;
		/**
		 * Last Volley request issued for this row, kept so the next load can cancel it.
		 */
		private ImageRequest avatarRequest;

		public MessageViewHolder() {
		}

		public void loadImage(String url) {
			// Cancelling first stops a slow response for the previous item from landing on a
			// reused row. A null URL then leaves the current image as it is.
			if (avatarRequest != null) avatarRequest.cancel();
			if (url == null) return;
			Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
			if (bitmap == null) {
				// Max width and height 0 ask Volley not to scale the image; there is no error
				// listener.
				ImageRequest req = new ImageRequest(url, new BitmapResponseListener(this, avatarView, url), 0, 0,
						Bitmap.Config.ARGB_8888, null);
				VolleyManager.getInstance().addToRequestQueue(req);
				avatarRequest = req;
			} else {
				bitmap = BitmapUtils.toAvatarBitmap(bitmap);
				avatarView.setImageBitmap(bitmap);
			}
		}

		public void loadAvatar(int imageIndex) {
			// Cancels any pending URL load so it cannot overwrite the relation image.
			if (avatarRequest != null) avatarRequest.cancel();
			RelationImageHelper.setRelationImage(avatarView, imageIndex);
		}

		public boolean hasLocalFile() {
			if (recordFilePath == null) return false;
			return new File(recordFilePath).exists();
		}

		public boolean isDownloading() {
			return downloadTask != null;
		}

		public void showVoiceIcon() {
			voiceView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			downloadTask = null;
		}

		public void showProgress() {
			voiceView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Steps in order: no URL, nothing to do; a file already saved under the URL's name is
		 * adopted; an existing recordFilePath is kept; otherwise progress is shown and a download
		 * starts. A task replaced here finds it is no longer holder.downloadTask and does nothing
		 * when it finishes.
		 */
		public void downloadVoiceIfNeeded() {
			if (voiceUrl == null) return;

			String localVoiceFilePath = getLocalFilePath();
			if (new File(localVoiceFilePath).exists()) {
				recordFilePath = localVoiceFilePath;
				return;
			}

			if (recordFilePath != null) return;

			this.voiceView.setVisibility(View.GONE);
			this.progressBar.setVisibility(View.VISIBLE);

			downloadTask = new VoiceDownloadTask(this);
			downloadTask.execute(voiceUrl);
		}

		/**
		 * Requires a non-null voiceUrl. Takes the text after the last "/" (a URL ending in
		 * /abc.amr gives recordDir + "/abc.amr"); with no slash, lastIndexOf gives -1, so the
		 * whole URL is used.
		 */
		public String getLocalFilePath() {
			String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
			return ChatActivity.recordDir + "/" + fileName;
		}

		/**
		 * True only when VoiceManager is playing and its path matches this holder's path, ignoring
		 * case.
		 */
		public boolean isPlaying() {
			VoiceManager manager = VoiceManager.getInstance();
			return manager.isPlaying() && manager.getPlayPath().equalsIgnoreCase(recordFilePath);
		}

		public void setRecordFilePath(String recordFilePath) {
			this.recordFilePath = recordFilePath;
		}

		/**
		 * Animation choice follows the isMe argument, not the field. The cast requires each play
		 * drawable to be an AnimationDrawable.
		 */
		public void playVoice(boolean isMe) {
			VoiceManager.getInstance().startPlayback(recordFilePath, new PlaybackCompletionListener(this, isMe));
			if (isMe) {
				voiceView.setBackgroundResource(R.drawable.play_voice_current);
				((AnimationDrawable) voiceView.getBackground()).start();

			} else {
				voiceView.setBackgroundResource(R.drawable.play_voice);
				((AnimationDrawable) voiceView.getBackground()).start();// 播放动画
			}
		}

		/**
		 * Expects the current background to be the AnimationDrawable set by playVoice. Releases
		 * all VoiceManager playback, not just this row's.
		 */
		public void resetVoiceIcon(boolean isMe) {
			VoiceManager.getInstance().releaseAll();
			((AnimationDrawable) voiceView.getBackground()).stop();

			if (isMe) {
				voiceView.setBackgroundResource(R.drawable.chat_voice_play_2);
			} else {
				voiceView.setBackgroundResource(R.drawable.chat_voive_left_2);
			}
		}

		/**
		 * Same visibility rule as binding, for updating a row in place.
		 */
		public void setReadFlagVisibility(int readFlag) {
			readFlagView.setVisibility((readFlag == 0) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Adds no members; bindOtherView creates and casts to this type.
	 */
	public class OtherMessageViewHolder extends MessageViewHolder {
	}

	public class MeMessageViewHolder extends MessageViewHolder {
	}

	/**
	 * Downloads a voice URL into the holder's local file path. It returns null on success or
	 * cancellation and an error string otherwise.
	 */
	private class VoiceDownloadTask extends AsyncTask<String, Integer, String> {

		private MessageViewHolder holder;
		private String filePath;

		public VoiceDownloadTask(MessageViewHolder holder) {
			this.holder = holder;
			// The target path is fixed at construction, so rebinding the holder to another URL
			// does not redirect the write; onPostExecute compares the two.
			this.filePath = holder.getLocalFilePath();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			FileOutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// A non-200 reply returns before any output file is created.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// getContentLength is -1 when unknown, so progress is then not published.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				output = new FileOutputStream(filePath);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					if (fileLength > 0) {
						// Uses long arithmetic so total * 100 cannot overflow; 2048 of 8192 bytes
						// gives 25.
						publishProgress((int) (total * 100 / fileLength));
					}
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Deletes the partial file so downloadVoiceIfNeeded will not later adopt it just
				// because it exists.
				new File(filePath).delete();
				return e.toString();

			} finally {
				// Close errors are ignored; the connection is disconnected regardless.
				try {
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
				} catch (IOException ignored) {
				}

				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts.
			holder.showProgress();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips results from a task that has since been replaced on this holder.
			if (holder.downloadTask != this) return;
			holder.showVoiceIcon();
			// The path is adopted only on success and only if the holder still maps to the same
			// file.
			if (result == null && holder.voiceUrl != null && filePath.equals(holder.getLocalFilePath())) {
				holder.setRecordFilePath(filePath);
			}
		}
	}

}
