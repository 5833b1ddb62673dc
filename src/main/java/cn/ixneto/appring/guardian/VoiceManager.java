/*
 * Process-wide singleton that records voice clips to AMR files and plays audio files, holding at
 * most one MediaRecorder and one MediaPlayer at a time. Starting a recording or a playback first
 * stops the previous one. The recording and playing flags track whether each is active, and
 * releaseAll frees both.
 */
package cn.ixneto.appring.guardian;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 语音的录制与播放
 */
public class VoiceManager {
    private static VoiceManager instance = null;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private boolean recording;
    private boolean playing = false;
    private String recordPath;
    private String playPath;
    private MediaPlayer.OnCompletionListener completionListener;

    private VoiceManager() {

    }

    /**
     * Double-checked locking creates the single instance lazily on first use.
     */
    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the "kido" directory on the SD card, or under /data/data/ when no SD card is mounted,
     * creating it if needed.
     */
    public String getStorageDir(String fragmentName) {
        //先获取SD卡的存储路径，如果没有sd卡则存到/data/data/..下
        String storageDir;
        // Uses external storage when it is mounted, otherwise a path under /data/data/ built from
        // the argument; either way a kido subfolder is created if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //获取SD卡路径
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            storageDir = "/data/data/" + fragmentName;
        }
        storageDir += "/" + "kido";
        File file = new File(storageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return storageDir;
    }

    public void startRecording(String recordPath) {
        // Any recording in progress is stopped and released first, so only one recorder exists.
        stopRecording();
        recorder = new MediaRecorder();
        this.recordPath = recordPath;
        // MediaRecorder requires the source to be set before the output format, and the format
        // before the output file and encoder.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException e) {
            e.printStackTrace();
            recording = false;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            recording = false;
            return;
        }
        recording = true;
    }

    public boolean isRecording() {
        return recording;
    }

    public void releaseAll() {
        // Releases the recorder without calling stop, then stops playback.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        stopPlayback();
    }

    public void stopPlayback() {
        if (player != null) {
            // The listener is cleared before release, so no completion callback fires for a player
            // stopped this way.
            completionListener = null;
            player.setOnCompletionListener(null);
            player.release();
            player = null;
            playing = false;
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop throws when nothing usable was recorded, so the recorder is released on
                // both paths.
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
            }
        }
        recording = false;
    }

    public void startPlayback(String playPath, MediaPlayer.OnCompletionListener listener) {
        // The earlier clip's listener is told it completed before that player is stopped, so its
        // caller can reset its state.
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
        stopPlayback();
        player = new MediaPlayer();
        try {
            completionListener = listener;
            // A final copy is captured because the completionListener field is cleared when
            // playback ends.
            final MediaPlayer.OnCompletionListener clipListener = listener;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    completionListener = null;
                    if (clipListener != null) {
                        clipListener.onCompletion(mp);
                    }
                }
            });
            player.setDataSource(playPath);
            // playPath is updated only after setDataSource succeeds; on an IOException, playing
            // stays false.
            this.playPath = playPath;
            player.prepare();
            player.start();
            playing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getPlayPath() {
        return playPath;
    }
}
