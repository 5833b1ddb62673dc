/*
 * Shows the in-call controls: hang up, camera switch, beauty, microphone, speaker and video
 * buttons, plus a call timer, name and status line, and two scrollable log panes. Button taps go
 * to small listener classes that hold this fragment and reach into its package-visible fields,
 * calling the host activity through ControlFragmentListener and then updating the button icon. The
 * host must implement that interface. It must also call setAudioOnly before the view is created,
 * because onCreateView reads the flag once to decide which buttons get listeners. The timer, name
 * and status methods touch views found in onCreateView, so they need the view to exist.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixneto.appring.R;

/**
 * 控制按钮
 */
public class ControlFragment extends Fragment {
    private View rootView;
    private ImageButton disconnectButton;
    private ImageButton cameraSwitchButton;
    /**
     * Package-visible so the click listeners in this package can change the button icons.
     */
    ImageButton microphoneButton;
    ImageButton beautyButton;
    ImageButton speakerButton;
    ImageButton cameraButton;
    private ImageButton logShownButton;
    /**
     * Shown or hidden by LogToggleClickListener, and checked by both log methods before they write
     * any text.
     */
    LinearLayout logTextLayout;
    private TextView localLogText;
    private TextView remoteLogText;
    /**
     * Created on the first appendRemoteLog call and never cleared, so every visible append shows
     * the whole history.
     */
    private StringBuffer logBuffer;
    private Chronometer timer;
    private TextView nameText;
    private TextView statusText;
    /**
     * Set from the host activity in onAttach; the listeners call it on every accepted button tap.
     */
    ControlFragmentListener listener;
    /**
     * Read only in onStart; while true, the camera switch button keeps the visibility the layout
     * gives it.
     */
    private boolean cameraSwitchVisible = true;
    /**
     * Flipped by LogToggleClickListener on each tap; it is true right after the tap that shows the
     * logs.
     */
    boolean logHidden = false;
    private boolean audioOnly = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ControlFragmentListener.
        listener = (ControlFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_room, container, false);
        disconnectButton = (ImageButton) rootView.findViewById(R.id.disconnect_button);
        cameraSwitchButton = (ImageButton) rootView.findViewById(R.id.camera_switch_button);
        beautyButton = (ImageButton) rootView.findViewById(R.id.beauty_button);
        microphoneButton = (ImageButton) rootView.findViewById(R.id.microphone_button);
        speakerButton = (ImageButton) rootView.findViewById(R.id.speaker_button);
        cameraButton = (ImageButton) rootView.findViewById(R.id.camera_button);
        logShownButton = (ImageButton) rootView.findViewById(R.id.log_shown_button);
        logTextLayout = (LinearLayout) rootView.findViewById(R.id.log_text);
        localLogText = (TextView) rootView.findViewById(R.id.local_log_text);
        // Scrolling movement lets long log text scroll inside its view instead of being cut off.
        localLogText.setMovementMethod(ScrollingMovementMethod.getInstance());
        remoteLogText = (TextView) rootView.findViewById(R.id.remote_log_text);
        remoteLogText.setMovementMethod(ScrollingMovementMethod.getInstance());
        timer = (Chronometer) rootView.findViewById(R.id.timer);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);

        disconnectButton.setOnClickListener(new ControlFirstClickListener(this));

        // In audio-only mode the camera switch and beauty buttons get no listener, so tapping them
        // does nothing.
        if (!audioOnly) {
            cameraSwitchButton.setOnClickListener(new ControlSecondClickListener(this));
        }

        if (!audioOnly) {
            beautyButton.setOnClickListener(new FaceBeautyClickListener(this));
        }

        microphoneButton.setOnClickListener(new MicrophoneClickListener(this));

        // In audio-only mode the button shows the closed-video icon and gets no listener, so video
        // can't be turned on from here.
        if (audioOnly) {
            cameraButton.setImageResource(R.mipmap.video_close);
        } else {
            cameraButton.setOnClickListener(new VideoClickListener(this));
        }

        speakerButton.setOnClickListener(new SpeakerClickListener(this));
        logShownButton.setOnClickListener(new LogToggleClickListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start after onCreateView, so the button already exists.
        if (!cameraSwitchVisible) {
            cameraSwitchButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Implemented by the host activity. After each tap, the click listeners call the toggle*
     * methods to pick the button icon.
     */
    public interface ControlFragmentListener {
        /**
         * 挂断
         */
        void onHangUp();

        /**
         * 切换摄像头
         */
        void onSwitchCamera();

        /**
         * 视频是否开启
         */
        boolean toggleVideo();

        /**
         * 美颜是否开启
         */
        boolean toggleBeauty();

        /**
         * 麦克风是否开启
         */
        boolean toggleMicrophone();

        /**
         * 扬声器是否开启
         */
        boolean toggleSpeaker();
    }

    public void stopTimer() {
        timer.stop();
    }

    /**
     * Appends only while the log pane is visible; logs that arrive while it is hidden are dropped,
     * not kept for later.
     */
    public void appendRemoteLog(String log) {
        if (null == logBuffer) {
            logBuffer = new StringBuffer();
        }

        if (logTextLayout != null && logTextLayout.getVisibility() == View.VISIBLE) {
            // Each visible call shows the full buffer, e.g. after a then b the text reads a and b
            // on two lines.
            remoteLogText.setText(logBuffer.append(log + "\n"));
        }
    }

    /**
     * Takes effect only if called before onCreateView; a later call changes nothing on screen.
     */
    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void startTimer() {
        // Setting the base to now makes the display count from zero on every start.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    /**
     * Replaces the whole local text rather than appending, and only while the pane is visible.
     */
    public void setLocalLog(String log) {
        if (logTextLayout.getVisibility() == View.VISIBLE) {
            localLogText.setText(log);
        }
    }

    /**
     * 设置通话状态
     */
    public void setCallStatus(int state) {
        // 1 shows the waiting tip and hides the timer; 0 hides the status and shows the timer; any
        // other value leaves both as they are.
        switch (state) {
            case 1:
                statusText.setText(getActivity().getString(R.string.tip_call_wait));
                this.timer.setVisibility(View.GONE);
                break;
            case 0:
                this.statusText.setVisibility(View.GONE);
                this.timer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
