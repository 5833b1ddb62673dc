/*
 * Renders a list of chat messages as rows, one per ChatBean, choosing for each row a sender side
 * and a content kind (voice, magic voice, emoji, text, picture or video). Each kind inflates its
 * own layout once and keeps a holder under a tag key of its own, so a recycled view is reused only
 * by the same kind and is otherwise inflated again. Binding fills the time, name, read flag,
 * avatar and content. Avatars and pictures come from AvatarBitmapCache or, on a miss, from a
 * Volley request. Voice and video files are downloaded by FileDownloadTask into
 * BaseChatActivity.recordDir, and voice playback goes through the VoiceManager singleton with
 * audio focus. The builders read childId and maxVoiceDuration on every bind, so the setters take
 * effect from the next bind of a row.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.preferences.AvatarBitmapCache;
import cn.ixneto.appring.guardian.RelationImageHelper;
import cn.ixneto.appring.guardian.VoiceManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.ui.chat.BaseChatActivity;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.ui.adapter.base.SimpleListAdapter;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ImageUtils;
import cn.ixneto.appring.utils.TimeUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The constructor fills the inherited context and items fields. Everything else runs through
 * getItemViewType and getView, which pick one of the private builders per position.
 */
public class ChatAdapter extends SimpleListAdapter<ChatBean> {
    /**
     * Log tag used when loadVoice or loadVideo finds a file already on disk and logs its path.
     */
    private static final String logTag = "f";

    /**
     * getItemViewType returns these twelve constants: 1 to 5 and 11 for the logged-in user's
     * messages, and 6 to 10 and 12 for every other sender.
     */
    private static final int TYPE_ME_VOICE = 1;
    private static final int TYPE_ME_EMOJI = 2;
    private static final int TYPE_ME_TEXT = 3;
    private static final int TYPE_ME_PIC = 4;
    private static final int TYPE_ME_VIDEO = 5;

    private static final int TYPE_OTHER_VOICE = 6;
    private static final int TYPE_OTHER_EMOJI = 7;
    private static final int TYPE_OTHER_TEXT = 8;
    private static final int TYPE_OTHER_PIC = 9;
    private static final int TYPE_OTHER_VIDEO = 10;

    private static final int TYPE_ME_MAGIC = 11;
    private static final int TYPE_OTHER_MAGIC = 12;
    /**
     * Upper bound for the duration shown on voice rows. It is a float, and the builders cast it to
     * int when clamping, so a bound of 30.5 shows a 31-second message as 30.
     */
    private float maxVoiceDuration = 60;
    /**
     * Id passed to DataManager.getChildTrackInfoById to fetch the avatar URL for rows whose client
     * type is not 0. It stays 0 until setChildId is called.
     */
    private int childId;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface AdapterEventListener {
        void onAdapterEvent();
    }

    AdapterEventListener listener;
    BitmapCallback bitmapCallback;

    /**
     * The list is stored as given, not copied, so it stays shared with the caller.
     */
    public ChatAdapter(Context context, List<ChatBean> list) {
        this.context = context;
        items = list;
    }

    public void setBitmapCallback(BitmapCallback callback){
        bitmapCallback = callback;
    }

    public void setListener(AdapterEventListener listener) {
        this.listener = listener;
    }

    /**
     * Read by the voice builders on each bind. Rows already on screen keep their old text until
     * they are bound again.
     */
    public void setMaxVoiceDuration(float duration) {
        maxVoiceDuration = duration;
    }

    /**
     * Must be set before any row with a non-zero client type is bound, since those rows look up
     * their avatar through this id.
     */
    public void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * Copies one URL to the holder's local file on a background thread, and toggles the holder's
     * spinner and icons on the main thread before and after the copy. The target path is fixed
     * when the task is built, from holder.getLocalPath(). The holder's voiceUrl, or videoUrl for a
     * VideoHolder, must therefore be non-null at construction, because getLocalPath dereferences
     * it.
     */
    private class FileDownloadTask extends AsyncTask<String, Integer, String> {
        private String localPath;
        private BaseHolder holder;

        public FileDownloadTask(BaseHolder holder) {
            this.holder = holder;
            // The path is captured now and never follows the holder. A holder rebound to another
            // message is later checked against this original path in onPostExecute.
            localPath = this.holder.getLocalPath();
        }

        // Returns an error message, or null when the download finished or was cancelled.
        @Override
        protected String doInBackground(String... url) {
            // These are declared outside the try so the finally block can close whatever was
            // opened before a failure.
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL remoteUrl = new URL(url[0]);
                httpURLConnection = (HttpURLConnection) remoteUrl.openConnection();
                httpURLConnection.connect();
                // A response other than 200, for example "Server returned HTTP 404 Not Found",
                // returns before the output file is opened, so nothing is written and nothing
                // needs deleting.
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return ("Server returned HTTP " + httpURLConnection.getResponseCode()
                            + " " + httpURLConnection.getResponseMessage());
                }
                // getContentLength gives -1 when the length is unknown. The copy still runs in
                // that case, but no progress is published.
                int fileLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                // FileOutputStream creates the file or truncates an existing one. If recordDir
                // does not exist it throws, which leads to the catch block: the path is deleted
                // and the error text is returned.
                outputStream = new FileOutputStream(localPath);

                // total is a long so that total * 100 cannot overflow. A 30,000,000-byte file
                // would give 3,000,000,000, which is past the int range.
                long total = 0;
                byte data[] = new byte[4096];
                int count;
                // The file is copied in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                while ((count = inputStream.read(data)) != -1) {
                    // Cancellation is checked once per chunk. The null it returns matches the
                    // success value, but AsyncTask calls onCancelled rather than onPostExecute for
                    // a cancelled task, so the check in onPostExecute is not reached.
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }
            } catch (Exception e) {
                // The partial file is removed on any exception. loadVoice and loadVideo treat
                // file.exists() as proof of a finished download, so a truncated file left here
                // would be played as complete.
                new File(localPath).delete();
                return e.toString();
            } finally {
                try {
                    // The output stream is closed before the input stream, and IOExceptions while
                    // closing are swallowed. Closing the input a second time after a cancel has no
                    // effect under the Closeable contract.
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }

                // The connection is released last, after both streams are closed.
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            holder.onDownloadStart();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // onDownloadComplete runs before setLocalPath, so the task reference is cleared and
            // the spinner hidden first. In VideoHolder, setLocalPath then reads a frame from the
            // finished file. The path is set only after a full download and only while the holder
            // still shows the message it was started for.
            holder.onDownloadComplete();
            // Video holders track videoUrl and the others track voiceUrl. A null here means the
            // holder was rebound to a message that has no media.
            String url = (holder instanceof VideoHolder) ? ((VideoHolder) holder).videoUrl : holder.voiceUrl;
            // The null check on url comes first because getLocalPath dereferences the URL. For
            // example, if a task started for a URL ending in 1.amr and the holder was then rebound
            // to one ending in 2.amr, holder.getLocalPath() now ends in 2.amr, so the finished
            // 1.amr path is not assigned.
            if (result == null && url != null && localPath.equals(holder.getLocalPath())) {
                holder.setLocalPath(localPath);
            }
        }
    }

    /**
     * View references and media state for one row. There is one instance per inflated row, and it
     * is stored as that row's tag. The builders fill only the views their layout has, so voiceIcon
     * and durationView are set only by the voice builders, and progressBar only by the voice and
     * video builders. A method that touches these views is usable only on holders whose builder
     * set them.
     */
    public class BaseHolder {
        final ChatAdapter adapter = ChatAdapter.this;
        protected TextView timeView;
        public TextView nameView;
        protected TextView durationView;
        protected ImageView avatarView;
        protected ImageView voiceIcon;
        protected ProgressBar progressBar;
        /**
         * Path of the playable voice file. Each voice bind takes it from the bean, and loadVoice
         * or setLocalPath may replace it with the downloaded file.
         */
        protected String recordFilePath;
        protected String voiceUrl;
        protected ImageView readFlagView;
        private FileDownloadTask downloadTask;
        private ImageRequest avatarRequest;
        /**
         * Rewritten on every bind, because a recycled holder may last have shown the other side.
         */
        public boolean isMe;

        /**
         * Shows the avatar for url, from the cache at once or later from the network.
         */
        public void loadImage(String url) {
            // Any earlier request is cancelled first, even when url is null, so a response for the
            // message this recycled row showed before cannot overwrite the new avatar. A null url
            // then leaves whatever image the view already had.
            if (avatarRequest != null) avatarRequest.cancel();
            if (null == url) {
                return;
            }
            Bitmap bitmap = AvatarBitmapCache.getInstance().get(url);
            if (null == bitmap) {
                // ChildImageListener receives this holder, the view and the URL, and handles the
                // Volley response outside this class.
                ImageView targetView = avatarView;
                ImageRequest request = new ImageRequest(url,
                        new ChildImageListener(this, targetView, url),
                        0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(request);
                // The request is kept so the next loadImage or setAvatarResource on this holder
                // can cancel it.
                avatarRequest = request;
            } else {
                // A cache hit is compressed on every bind before it is displayed. Only the
                // compressed copy reaches the view.
                Bitmap compressedBitmap = ImageUtils.compressBitmap(bitmap);
                avatarView.setImageBitmap(compressedBitmap);
            }
        }

        /**
         * Returns false when the path is null or no file exists there. The file's size and
         * completeness are not checked.
         */
        public boolean hasLocalFile() {
            if (null == recordFilePath) {
                return false;
            }
            File file = new File(recordFilePath);
            return file.exists();
        }

        /**
         * True from the moment loadVoice starts a task until onDownloadComplete clears the
         * reference.
         */
        public boolean isDownloading() {
            return downloadTask != null;
        }

        public boolean isPlaying() {
            VoiceManager vm = VoiceManager.getInstance();
            // True only when VoiceManager is playing and its path matches this holder's file. The
            // comparison ignores case, so paths ending in A.amr and a.amr count as the same.
            if (!vm.isPlaying() || !vm.getPlayPath().equalsIgnoreCase(recordFilePath)) {
                return false;
            }
            return true;
        }

        /**
         * Runs from onPostExecute after every download that was not cancelled, whether it
         * succeeded or failed, so the spinner never stays up after an error.
         */
        public void onDownloadComplete() {
            voiceIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            downloadTask = null;
        }

        public void onDownloadStart() {
            voiceIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Makes sure recordFilePath points at a playable file, downloading it when needed. The
         * checks run in order: an existing downloaded file wins, then a path already supplied by
         * the bean, and only then a new download.
         */
        public void loadVoice() {
            if (null == voiceUrl) {
                return;
            }
            // The path is built from the last URL segment, for example recordDir + "/123.amr" for
            // a URL ending in /123.amr.
            String localFilePath = getLocalPath();
            File file = new File(localFilePath);
            // A file already downloaded for this URL replaces whatever path the bean supplied.
            if (file.exists()) {
                this.recordFilePath = localFilePath;
                Logger.log(logTag, recordFilePath);
                return;
            }

            // A non-null path from the bean means the file is expected there, so no download
            // starts even if that file is missing.
            if (recordFilePath != null) {
                return;
            }

            // The spinner is shown at once. onPreExecute repeats the same change once the task
            // starts.
            voiceIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            downloadTask = new FileDownloadTask(this);
            downloadTask.execute(voiceUrl);
        }

        /**
         * Gives up audio focus, stops the shared player and resets the icon to a still frame for
         * the given side.
         */
        public void stopVoice(boolean isCurrentUser) {
            changeAudioFocus(false);
            VoiceManager.getInstance().stopPlayback();
            // The cast requires the current background to be an AnimationDrawable, such as one set
            // by playVoice. Any other drawable makes it throw ClassCastException.
            AnimationDrawable animSpeaker = (AnimationDrawable) voiceIcon.getBackground();
            animSpeaker.stop();
            if (isCurrentUser) {
                voiceIcon.setBackgroundResource(R.drawable.chat_voice_play_2);
            } else {
                voiceIcon.setBackgroundResource(R.drawable.chat_voive_left_2);
            }
        }

        /**
         * Only stores the path. The VideoHolder override also draws a thumbnail from it.
         */
        public void setLocalPath(String recordFilePath) {
            this.recordFilePath = recordFilePath;
        }

        /**
         * Requests focus, starts playback of recordFilePath, and animates the speaker icon.
         * Playback starts whether or not focus is granted.
         */
        public void playVoice(boolean isCurrentUser) {
            changeAudioFocus(true);
            // VoiceCompletionListener receives this holder and the side flag when it is built.
            VoiceManager.getInstance().startPlayback(recordFilePath, new VoiceCompletionListener(this, isCurrentUser));
            // The drawable must be set before getBackground below, so that the animation started
            // is the new one and not the still frame.
            if (isCurrentUser) {
                voiceIcon.setBackgroundResource(R.drawable.play_voice_current);
            } else {
                voiceIcon.setBackgroundResource(R.drawable.play_voice);
            }
            AnimationDrawable animSpeaker = (AnimationDrawable) voiceIcon.getBackground();
            animSpeaker.start();
        }

        /**
         * The pending network request is cancelled first, so a late response cannot replace the
         * relation image chosen from id.
         */
        public void setAvatarResource(final int id) {
            if (avatarRequest != null) avatarRequest.cancel();
            RelationImageHelper.setRelationImage(avatarView, id);
        }


        /**
         * voiceUrl must be non-null or this throws. If the URL contains no '/', lastIndexOf gives
         * -1, the substring starts at 0, and the whole URL becomes the file name.
         */
        public String getLocalPath() {
            String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1);
            return BaseChatActivity.recordDir + "/" + fileName;
        }

        /**
         * Returns true only when AudioManager reports AUDIOFOCUS_REQUEST_GRANTED. No listener is
         * registered, so focus changes made by other apps are not reported back.
         */
        protected boolean changeAudioFocus(boolean acquire) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (acquire) {
                // Transient focus on the music stream, matching a short clip rather than long
                // playback.
                return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                return audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }

        /**
         * A flag of 0 shows the marker, and any other value hides it. INVISIBLE keeps the marker's
         * space, so the bubble does not shift between the two states.
         */
        public void setReadFlagVisible(int readFlag) {
            readFlagView.setVisibility(readFlag == 0 ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    public class TextHolder extends BaseHolder {
        private TextView contentView;
    }

    /**
     * The video variant keeps its file in videoUrl and localFilePath rather than in voiceUrl and
     * recordFilePath, and keeps its running task in downloadTask2.
     */
    public class VideoHolder extends BaseHolder {
        private ImageView thumbView;
        private ImageView playView;
        protected String videoUrl;
        protected String localFilePath;
        private FileDownloadTask downloadTask2;

        /**
         * The play overlay is shown again and the thumbnail re-enabled. voiceIcon is not touched,
         * because the video builders never set it.
         */
        @Override
        public void onDownloadComplete() {
            progressBar.setVisibility(View.GONE);
            playView.setVisibility(View.VISIBLE);
            thumbView.setEnabled(true);
            downloadTask2 = null;
        }

        /**
         * The thumbnail is disabled while downloading, so the row cannot be clicked while the file
         * is still incomplete.
         */
        @Override
        public void onDownloadStart() {
            progressBar.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            thumbView.setEnabled(false);
        }

        /**
         * Shows the first frame of the local copy, or starts downloading it. videoUrl must be set
         * before this runs, because getLocalPath reads it.
         */
        public void loadVideo() {
            if (null == videoUrl) {
                return;
            }
            String localPath = getLocalPath();
            File file = new File(localPath);
            if (file.exists()) {
                this.localFilePath = localPath;
                Logger.log(logTag, localFilePath);
                // The frame is decoded on the calling thread each time the row is bound and the
                // file exists.
                Bitmap bitmap = BitmapUtils.getVideoFrame(localFilePath, 1);
                thumbView.setImageBitmap(bitmap);
                return;
            }
            // This point is reached only when the file is absent. If localFilePath already equals
            // the derived path, no second download starts.
            if (localPath.equals(localFilePath)) {
                return;
            }

            // The thumbnail left from the previous message in a recycled row is cleared before the
            // new download.
            thumbView.setImageBitmap(null);
            progressBar.setVisibility(View.VISIBLE);

            downloadTask2 = new FileDownloadTask(this);
            downloadTask2.execute(videoUrl);
        }

        /**
         * Called by FileDownloadTask once the file is complete, so the frame is read from a whole
         * file.
         */
        @Override
        public void setLocalPath(String localPath) {
            this.localFilePath = localPath;
            Bitmap bitmap = BitmapUtils.getVideoFrame(localFilePath, 1);
            thumbView.setImageBitmap(bitmap);
        }

        @Override
        public String getLocalPath() {
            String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            return BaseChatActivity.recordDir + "/" + fileName;
        }
    }

    /**
     * Holder for emoji rows, adding the Lottie view that plays the emoji animation.
     */
    public class EmojiHolder extends BaseHolder {
        private LottieAnimationView animView;
    }

    public class PicHolder extends BaseHolder {
        ImageView picView;

        /**
         * Shows the picture for url, from the cache or from the network. A null url returns at
         * once and leaves the previous picture in place.
         */
        public void loadPicture(String url) {
            if (null == url) {
                return;
            }
            // On a cache miss, a Volley request is queued with a ChatImageListener that receives
            // this holder and the URL. Unlike avatar requests, this request is not kept for
            // cancelling.
            Bitmap bitmap = AvatarBitmapCache.getInstance().loadBitmap(url, true);
            if (bitmap == null) {
                ImageRequest request = new ImageRequest(url,
                        new ChatImageListener(this, url), 0, 0, Bitmap.Config.ARGB_8888, null);
                VolleyManager.getInstance().addToRequestQueue(request);
            } else {
                picView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * It adds no members. The type exists so that the holder stored under chat_tag_me is cast back
     * to the same class on reuse.
     */
    public class MeVoiceHolder extends BaseHolder {
    }

    /**
     * Paired with chat_tag_other in the same way that MeVoiceHolder is paired with chat_tag_me.
     */
    public class OtherVoiceHolder extends BaseHolder {

    }

    /**
     * Magic voice rows use one set of drawables for either side. isCurrentUser is passed to the
     * completion listener but does not choose an icon.
     */
    public class OtherMagicVoiceHolder extends BaseHolder {
        @Override
        public void playVoice(boolean isCurrentUser) {
            changeAudioFocus(true);
            // This uses AudioCompletionListener rather than the VoiceCompletionListener of the
            // base class.
            VoiceManager.getInstance().startPlayback(recordFilePath, new AudioCompletionListener(this, isCurrentUser));
            voiceIcon.setBackgroundResource(R.drawable.play_voice_magic);
            AnimationDrawable animSpeaker = (AnimationDrawable) voiceIcon.getBackground();
            animSpeaker.start();
        }

        /**
         * Resets the icon to ic_voice_magicplay_03, which is the same still frame
         * buildOtherMagicView sets on inflation.
         */
        @Override
        public void stopVoice(boolean isCurrentUser) {
            changeAudioFocus(false);
            VoiceManager.getInstance().stopPlayback();
            AnimationDrawable animSpeaker = (AnimationDrawable) voiceIcon.getBackground();
            animSpeaker.stop();
            voiceIcon.setBackgroundResource(R.drawable.ic_voice_magicplay_03);
        }
    }

    /**
     * Every builder follows the same steps: reuse or inflate the row, then set the side, time,
     * name, read flag, content and avatar. This one is for the logged-in user's emoji.
     */
    private View buildMeEmojiView(ChatBean emoji, View convertView, ViewGroup parent) {
        EmojiHolder emojiHolder;
        // Each kind stores its holder under its own tag key. A view built for another kind returns
        // null here and is inflated fresh, rather than being cast to the wrong holder class.
        if (null == convertView || null == convertView.getTag(R.string.emoji_tag_me)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_emoji_item, null);
            emojiHolder = new EmojiHolder();
            // The view lookups happen only on inflation. A reused row gets its holder back from
            // the tag with the views already found.
            convertView.setTag(R.string.emoji_tag_me, emojiHolder);
            emojiHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            emojiHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            emojiHolder.avatarView = (ImageView) convertView.findViewById(R.id.meAvatarView);
            emojiHolder.animView = (LottieAnimationView) convertView.findViewById(R.id.animationView);
            emojiHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            emojiHolder = (EmojiHolder) convertView.getTag(R.string.emoji_tag_me);
        }

        // isMe is rewritten on every bind, because a holder can outlive the message it first
        // showed.
        emojiHolder.isMe = true;

        // INVISIBLE keeps the time row's height, so rows with and without a timestamp stay the
        // same size.
        emojiHolder.timeView.setVisibility((emoji.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        // Seconds are turned into milliseconds in long arithmetic. A tick of 1,700,000,000 times
        // 1000 exceeds the int range but fits in a long.
        emojiHolder.timeView.setText(TimeUtils.formatChatTime(emoji.getTimeTick() * 1000L));

        emojiHolder.nameView.setText(emoji.getCallName());
        String emojiFile = AppResources.getEmojiPath("emoji_", emoji.getImageId());

        emojiHolder.animView.setAnimation(emojiFile);
        emojiHolder.animView.playAnimation();

        // Emoji rows always hide the read flag, whatever the bean holds.
        emojiHolder.readFlagView.setVisibility(View.INVISIBLE);

        // This builder ignores the client type: the bean's URL wins, and otherwise the relation
        // image for the bean's index is shown.
        String avatarUrl = emoji.getImageUrl();

        if (avatarUrl != null) {
            emojiHolder.loadImage(avatarUrl);
        } else {
            int imageIndex = emoji.getImageIndex();
            emojiHolder.setAvatarResource(imageIndex);
        }

        return convertView;
    }

    private View buildOtherEmojiView(ChatBean emoji, View convertView, ViewGroup parent) {
        EmojiHolder emojiHolder;
        if (null == convertView || null == convertView.getTag(R.string.emoji_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_emoji_item, null);
            emojiHolder = new EmojiHolder();
            convertView.setTag(R.string.emoji_tag_other, emojiHolder);
            emojiHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            emojiHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            emojiHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            emojiHolder.animView = (LottieAnimationView) convertView.findViewById(R.id.animationView);
            emojiHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            emojiHolder = (EmojiHolder) convertView.getTag(R.string.emoji_tag_other);
        }

        emojiHolder.isMe = false;

        emojiHolder.timeView.setVisibility((emoji.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        emojiHolder.timeView.setText(TimeUtils.formatChatTime(emoji.getTimeTick() * 1000L));

        emojiHolder.nameView.setText(emoji.getCallName());
        String emojiFile = AppResources.getEmojiPath("emoji_", emoji.getImageId());
        emojiHolder.animView.setAnimation(emojiFile);
        emojiHolder.animView.playAnimation();

        emojiHolder.readFlagView.setVisibility(View.INVISIBLE);

        // Client type 0 uses the bean's own avatar data. Any other value uses the child's avatar,
        // looked up through childId.
        if (emoji.getClientType() == 0) {
            String url = emoji.getImageUrl();
            if (null != url) {
                emojiHolder.loadImage(url);
            } else {
                int imageIndex = emoji.getImageIndex();
                emojiHolder.setAvatarResource(imageIndex);
            }
        } else {
            // The track info is dereferenced directly, so childId must match a child known to
            // DataManager.
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            emojiHolder.loadImage(url);
        }
        return convertView;
    }

    /**
     * Builds the logged-in user's voice row. It takes the file path from the bean and starts no
     * download.
     */
    private View buildMeVoiceView(ChatBean voice, View convertView, ViewGroup parent) {
        int voiceDuration = voice.getDuration();

        // The shown duration is clamped to the range 1 to maxVoiceDuration. A 0-second message
        // shows 1, and a 75-second message shows 60 under the default bound.
        voiceDuration = (voiceDuration < 1) ? 1 : voiceDuration;

        if (voiceDuration > maxVoiceDuration) {
            voiceDuration = (int) maxVoiceDuration;
        }
        MeVoiceHolder holder;
        if (null == convertView || null == convertView.getTag(R.string.chat_tag_me)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_view_item, null);
            holder = new MeVoiceHolder();
            convertView.setTag(R.string.chat_tag_me, holder);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            holder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            holder.durationView = (TextView) convertView.findViewById(R.id.durationTv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.meAvatarView);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voiceImageView);
            holder.voiceIcon.setBackgroundResource(R.drawable.chat_voice_play_2);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            holder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            holder = (MeVoiceHolder) convertView.getTag(R.string.chat_tag_me);
        }

        holder.isMe = true;

        holder.timeView.setVisibility((voice.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        holder.timeView.setText(TimeUtils.formatChatTime(voice.getTimeTick() * 1000L));

        // Both fields are overwritten on every bind, replacing values left by the previous message
        // in a recycled row.
        holder.recordFilePath = voice.getRecordFilePath();
        holder.voiceUrl = voice.getVoiceUrl();
        holder.nameView.setText(voice.getCallName());
        holder.durationView.setText(AppResources.getFormattedString(R.string.chat_duration, voiceDuration));

        // A flag of 0 shows the marker, the same rule that setReadFlagVisible applies.
        holder.readFlagView.setVisibility(voice.getReadFlag() == 0 ?
                View.VISIBLE : View.INVISIBLE);

        // As in the me emoji row, the avatar does not depend on the client type here.
        String avatarUrl = voice.getImageUrl();
        if (avatarUrl != null) {
            holder.loadImage(avatarUrl);
        } else {
            int imageIndex = voice.getImageIndex();
            holder.setAvatarResource(imageIndex);
        }

        return convertView;
    }

    /**
     * Builds another sender's voice row. Unlike the me side, it calls loadVoice, which may
     * download the file.
     */
    private View buildOtherVoiceView(ChatBean voice, View convertView, ViewGroup parent) {
        int voiceDuration = voice.getDuration();
        voiceDuration = (voiceDuration < 1) ? 1 : voiceDuration;

        if (voiceDuration > maxVoiceDuration) {
            voiceDuration = (int) maxVoiceDuration;
        }

        OtherVoiceHolder holder;
        if (null == convertView || null == convertView.getTag(R.string.chat_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_view_item, null);
            holder = new OtherVoiceHolder();
            convertView.setTag(R.string.chat_tag_other, holder);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            holder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            holder.durationView = (TextView) convertView.findViewById(R.id.durationTv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voiceImageView);
            holder.voiceIcon.setBackgroundResource(R.drawable.chat_voive_left_2);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            holder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            holder = (OtherVoiceHolder) convertView.getTag(R.string.chat_tag_other);
        }

        holder.isMe = false;

        holder.timeView.setVisibility((voice.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        holder.timeView.setText(TimeUtils.formatChatTime(voice.getTimeTick() * 1000L));

        holder.recordFilePath = voice.getRecordFilePath();
        holder.voiceUrl = voice.getVoiceUrl();
        holder.nameView.setText(voice.getCallName());
        holder.durationView.setText(AppResources.getFormattedString(R.string.chat_duration, voiceDuration));

        holder.readFlagView.setVisibility(voice.getReadFlag() == 0 ?
                View.VISIBLE : View.INVISIBLE);

        // This must follow the two field assignments above, because loadVoice reads voiceUrl and
        // recordFilePath.
        holder.loadVoice();
        if (voice.getClientType() == 0) {
            String avatarUrl = voice.getImageUrl();
            if (avatarUrl != null) {
                holder.loadImage(avatarUrl);
            } else {
                int imageIndex = voice.getImageIndex();
                holder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            holder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Uses the same layout as the other voice row but a tag key of its own, so a magic row and a
     * normal voice row never share a holder.
     */
    private View buildOtherMagicView(ChatBean voice, View convertView, ViewGroup parent) {
        int voiceDuration = voice.getDuration();
        voiceDuration = (voiceDuration < 1) ? 1 : voiceDuration;

        if (voiceDuration > maxVoiceDuration) {
            voiceDuration = (int) maxVoiceDuration;
        }

        OtherMagicVoiceHolder holder;
        if (null == convertView || null == convertView.getTag(R.string.magic_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_view_item, null);
            holder = new OtherMagicVoiceHolder();
            convertView.setTag(R.string.magic_tag_other, holder);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            holder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            holder.durationView = (TextView) convertView.findViewById(R.id.durationTv);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voiceImageView);
            // The still frame is set on inflation so that stopVoice's cast finds a drawable
            // already in place on a row that has never played.
            holder.voiceIcon.setBackgroundResource(R.drawable.ic_voice_magicplay_03);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            holder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            holder = (OtherMagicVoiceHolder) convertView.getTag(R.string.magic_tag_other);
        }

        holder.isMe = false;
        holder.timeView.setVisibility((voice.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        holder.timeView.setText(TimeUtils.formatChatTime(voice.getTimeTick() * 1000L));

        holder.recordFilePath = voice.getRecordFilePath();
        holder.voiceUrl = voice.getVoiceUrl();
        holder.nameView.setText(voice.getCallName());
        holder.durationView.setText(AppResources.getFormattedString(R.string.chat_duration, voiceDuration));

        // The duration text is still computed and set, but the view is hidden for magic rows.
        holder.durationView.setVisibility(View.GONE);

        holder.readFlagView.setVisibility(voice.getReadFlag() == 0 ?
                View.VISIBLE : View.INVISIBLE);

        holder.loadVoice();
        // The avatar always comes from the child's track info, whatever the client type.
        String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
        holder.loadImage(url);
        return convertView;
    }

    /**
     * Builds the logged-in user's video row. No click listener is set on its thumbnail.
     */
    private View buildMeVideoView(ChatBean video, View convertView, ViewGroup parent){
        VideoHolder videoHolder;
        if (null == convertView || null == convertView.getTag(R.string.video_tag_me)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_video_item, null);
            videoHolder = new VideoHolder();
            convertView.setTag(R.string.video_tag_me, videoHolder);
            videoHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            videoHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            videoHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            videoHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_video_item);
            videoHolder.progressBar =  (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            videoHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
            videoHolder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
        } else {
            videoHolder = (VideoHolder) convertView.getTag(R.string.video_tag_me);
        }

        videoHolder.isMe = true;
        videoHolder.timeView.setVisibility((video.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        videoHolder.timeView.setText(TimeUtils.formatChatTime(video.getTimeTick() * 1000L));
        videoHolder.nameView.setText(video.getCallName());
        videoHolder.readFlagView.setVisibility(View.INVISIBLE);
        // videoUrl is assigned before loadVideo, because VideoHolder.getLocalPath reads it. A null
        // URL skips loading entirely.
        videoHolder.videoUrl = video.getVideoUrl();
        if (video.getVideoUrl() != null) {
            videoHolder.loadVideo();
        }

        if (video.getClientType() == 0) {
            String avatarUrl = video.getImageUrl();
            if (avatarUrl != null) {
                videoHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = video.getImageIndex();
                videoHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            videoHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Builds another sender's video row. buildAssistantView and getView also send every unlisted
     * chat type here.
     */
    private View buildOtherVideoView(ChatBean video, View convertView, ViewGroup parent){
        VideoHolder videoHolder;
        if (null == convertView || null == convertView.getTag(R.string.video_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_video_item, null);
            videoHolder = new VideoHolder();
            convertView.setTag(R.string.video_tag_other, videoHolder);
            videoHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            videoHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            videoHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            videoHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_video_item);
            videoHolder.progressBar =  (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
            videoHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
            videoHolder.playView = (ImageView) convertView.findViewById(R.id.iv_play);
        } else {
            videoHolder = (VideoHolder) convertView.getTag(R.string.video_tag_other);
        }

        videoHolder.isMe = false;
        videoHolder.timeView.setVisibility((video.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        videoHolder.timeView.setText(TimeUtils.formatChatTime(video.getTimeTick() * 1000L));
        videoHolder.nameView.setText(video.getCallName());
        videoHolder.readFlagView.setVisibility(View.INVISIBLE);
        videoHolder.videoUrl = video.getVideoUrl();
        if (video.getVideoUrl() != null) {
            videoHolder.loadVideo();
            // The click listener is attached only when the row has a video URL. It receives the
            // adapter and this holder.
            videoHolder.thumbView.setOnClickListener(new VideoPlayClickListener(this, videoHolder));
        }

        if (video.getClientType() == 0) {
            String avatarUrl = video.getImageUrl();
            if (avatarUrl != null) {
                videoHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = video.getImageIndex();
                videoHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            videoHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Builds the logged-in user's text row.
     */
    private View buildMeTextView(ChatBean text, View convertView, ViewGroup parent) {
        TextHolder textHolder;
        if (null == convertView || null == convertView.getTag(R.string.text_tag_me)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_text_item, null);
            textHolder = new TextHolder();
            convertView.setTag(R.string.text_tag_me, textHolder);
            textHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            textHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            textHolder.avatarView = (ImageView) convertView.findViewById(R.id.meAvatarView);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tvText);
            textHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            textHolder = (TextHolder) convertView.getTag(R.string.text_tag_me);
        }

        textHolder.isMe = true;

        textHolder.timeView.setVisibility((text.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        textHolder.timeView.setText(TimeUtils.formatChatTime(text.getTimeTick() * 1000L));

        textHolder.nameView.setText(text.getCallName());
        textHolder.contentView.setText(text.getChatText());

        textHolder.readFlagView.setVisibility(View.INVISIBLE);

        if (text.getClientType() == 0) {
            String avatarUrl = text.getImageUrl();
            if (avatarUrl != null) {
                textHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = text.getImageIndex();
                textHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            textHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Builds another sender's text row. It matches the me version except for the layout, the tag
     * key and the avatar view id.
     */
    private View buildOtherTextView(ChatBean text, View convertView, ViewGroup parent) {
        TextHolder textHolder;
        if (null == convertView || null == convertView.getTag(R.string.text_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_text_item, null);
            textHolder = new TextHolder();
            convertView.setTag(R.string.text_tag_other, textHolder);
            textHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            textHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            textHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tvText);
            textHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            textHolder = (TextHolder) convertView.getTag(R.string.text_tag_other);
        }

        textHolder.isMe = false;

        textHolder.timeView.setVisibility((text.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        textHolder.timeView.setText(TimeUtils.formatChatTime(text.getTimeTick() * 1000L));

        textHolder.nameView.setText(text.getCallName());
        textHolder.contentView.setText(text.getChatText());

        textHolder.readFlagView.setVisibility(View.INVISIBLE);

        if (text.getClientType() == 0) {
            String avatarUrl = text.getImageUrl();
            if (avatarUrl != null) {
                textHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = text.getImageIndex();
                textHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            textHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Builds the logged-in user's picture row. getPhizUrl supplies the picture URL, and
     * getImageUrl supplies the avatar.
     */
    private View buildMePicView(ChatBean pic, View convertView, ViewGroup parent) {
        PicHolder picHolder;
        if (null == convertView || null == convertView.getTag(R.string.pic_tag_me)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_me_pic_item, null);
            picHolder = new PicHolder();
            convertView.setTag(R.string.pic_tag_me, picHolder);
            picHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            picHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            picHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            picHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            picHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            picHolder = (PicHolder) convertView.getTag(R.string.pic_tag_me);
        }

        picHolder.isMe = true;

        picHolder.timeView.setVisibility((pic.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);
        picHolder.timeView.setText(TimeUtils.formatChatTime(pic.getTimeTick() * 1000L));
        picHolder.nameView.setText(pic.getCallName());
        picHolder.readFlagView.setVisibility(View.INVISIBLE);

        if (pic.getPhizUrl() != null) {
            picHolder.loadPicture(pic.getPhizUrl());
        }

        if (pic.getClientType() == 0) {
            String avatarUrl = pic.getImageUrl();
            if (avatarUrl != null) {
                picHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = pic.getImageIndex();
                picHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            picHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * Builds another sender's picture row. Only this side gets a preview click handler.
     */
    private View buildOtherPicView(ChatBean pic, View convertView, ViewGroup parent) {
        PicHolder picHolder;
        if (null == convertView || null == convertView.getTag(R.string.pic_tag_other)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_other_pic_item, null);
            picHolder = new PicHolder();
            convertView.setTag(R.string.pic_tag_other, picHolder);
            picHolder.timeView = (TextView) convertView.findViewById(R.id.timeTv);
            picHolder.nameView = (TextView) convertView.findViewById(R.id.meNameTV);
            picHolder.avatarView = (ImageView) convertView.findViewById(R.id.otherAvatarView);
            picHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            picHolder.readFlagView = (ImageView) convertView.findViewById(R.id.readFlagView);
        } else {
            picHolder = (PicHolder) convertView.getTag(R.string.pic_tag_other);
        }

        picHolder.isMe = false;

        picHolder.timeView.setVisibility((pic.getShowTime()) ?
                View.VISIBLE : View.INVISIBLE);

        picHolder.timeView.setText(TimeUtils.formatChatTime(pic.getTimeTick() * 1000L));
        picHolder.nameView.setText(pic.getCallName());
        picHolder.readFlagView.setVisibility(View.INVISIBLE);
        if (pic.getPhizUrl() != null) {
            picHolder.loadPicture(pic.getPhizUrl());
            // ImagePreviewClickListener receives the adapter and this holder, and is set only when
            // a picture URL exists.
            picHolder.picView.setOnClickListener(new ImagePreviewClickListener(this, picHolder));
        }

        if (pic.getClientType() == 0) {
            String avatarUrl = pic.getImageUrl();
            if (avatarUrl != null) {
                picHolder.loadImage(avatarUrl);
            } else {
                int imageIndex = pic.getImageIndex();
                picHolder.setAvatarResource(imageIndex);
            }
        } else {
            String url = DataManager.getInstance().getChildTrackInfoById(childId).getImageUrl();
            picHolder.loadImage(url);
        }

        return convertView;
    }

    /**
     * This method serves client type 1 beans. Like getView for other senders, it sends chat type 5
     * to the magic voice builder, and any type not listed falls through to the other-side video view.
     */
    private View buildAssistantView(ChatBean bean, View convertView, ViewGroup parent) {
        int contentType = bean.getChatType();
        if (contentType == 0) {
            return buildOtherVoiceView(bean, convertView, parent);
        }

        if (contentType == 1) {
            return buildOtherEmojiView(bean, convertView, parent);
        }

        if (contentType == 2) {
            return buildOtherTextView(bean, convertView, parent);
        }

        if (contentType == 4) {
            return buildOtherPicView(bean, convertView, parent);
        }

        if (contentType == 5) {
            return buildOtherMagicView(bean, convertView, parent);
        }

        return buildOtherVideoView(bean, convertView, parent);
    }

    /**
     * Maps a position to one of the twelve constants from its client type, sender and chat type.
     * For example, a bean with client type 0, chat type 2 and the logged-in user's id gives
     * TYPE_ME_TEXT, which is 3.
     */
    @Override
    public int getItemViewType(int position) {
        ChatBean bean = getItem(position);
        // Client type 1 is always treated as the other side, without comparing sender ids.
        if (bean.getClientType() == 1) {
            int contentType = bean.getChatType();
            if (contentType == 0) {
                return TYPE_OTHER_VOICE;
            } else if (contentType == 1) {
                return TYPE_OTHER_EMOJI;
            } else if (contentType == 2) {
                return TYPE_OTHER_TEXT;
            } else if (contentType == 4) {
                return TYPE_OTHER_PIC;
            } else if (contentType == 5) {
                return TYPE_OTHER_MAGIC;
            } else {
                return TYPE_OTHER_VIDEO;
            }
        }
        String senderName = bean.getSenderId();
        // The numeric user id is turned into a string so it can be compared with the bean's string
        // sender id, for example 1024 becomes "1024".
        String userId = String.valueOf(DataManager.getInstance().getLoginResponse().getUserId());
        int contentType = bean.getChatType();
        // equals is called on the sender id, so a bean reaching this point must have a non-null
        // sender.
        if (senderName.equals(userId)) {

            if (contentType == 0) {
                return TYPE_ME_VOICE;
            }

            if (contentType == 1) {
                return TYPE_ME_EMOJI;
            }

            if (contentType == 2) {
                return TYPE_ME_TEXT;
            }

            if (contentType == 4) {
                return TYPE_ME_PIC;
            }

            if (contentType == 5) {
                return TYPE_ME_MAGIC;
            }

            return TYPE_ME_VIDEO;
        } else {
            if (contentType == 0) {
                return TYPE_OTHER_VOICE;
            }

            if (contentType == 1) {
                return TYPE_OTHER_EMOJI;
            }

            if (contentType == 2) {
                return TYPE_OTHER_TEXT;
            }

            if (contentType == 4) {
                return TYPE_OTHER_PIC;
            }

            if (contentType == 5) {
                return TYPE_OTHER_MAGIC;
            }

            return TYPE_OTHER_VIDEO;
        }
    }

    /**
     * Dispatches each position to a builder using the same client type and sender split as
     * getItemViewType. Client type 1 goes to buildAssistantView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatBean bean = getItem(position);
        if (bean.getClientType() == 1) {
            return buildAssistantView(bean, convertView, parent);
        }
        String senderName = bean.getSenderId();
        // The login response is read on every bind, so binding requires DataManager to hold a
        // logged-in session.
        String userId = String.valueOf(DataManager.getInstance().getLoginResponse().getUserId());
        int contentType = bean.getChatType();
        // Chat types 0, 1, 2 and 4 have their own builders, and 5 has one for other senders. Every
        // other value, including 3, goes to the video builder in both branches.
        if (senderName.equals(userId)) {
            if (contentType == 0) {
                return buildMeVoiceView(bean, convertView, parent);
            } else if (contentType == 1) {
                return buildMeEmojiView(bean, convertView, parent);
            } else if (contentType == 2) {
                return buildMeTextView(bean, convertView, parent);
            } else if (contentType == 4) {
                return buildMePicView(bean, convertView, parent);
            } else {
                return buildMeVideoView(bean, convertView, parent);
            }
        } else {
            if (contentType == 0) {
                return buildOtherVoiceView(bean, convertView, parent);
            } else if (contentType == 1) {
                return buildOtherEmojiView(bean, convertView, parent);
            } else if (contentType == 2) {
                return buildOtherTextView(bean, convertView, parent);
            } else if (contentType == 4) {
                return buildOtherPicView(bean, convertView, parent);
            } else if (contentType == 5) {
                return buildOtherMagicView(bean, convertView, parent);
            } else {
                return buildOtherVideoView(bean, convertView, parent);
            }
        }
    }
}
