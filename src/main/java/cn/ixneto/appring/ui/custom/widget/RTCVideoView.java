package cn.ixneto.appring.ui.custom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qiniu.droid.rtc.QNSurfaceView;

/**
 * One member's tile in a video room: the member's video surface and, along the bottom edge, a
 * strip shown while the member's microphone is live. A long click asks to kick the member.
 */
public class RTCVideoView extends FrameLayout {

    public interface OnKickListener {
        void onKick(String userId);
    }

    private static final int[] AUDIO_VIEW_COLORS = {
            Color.rgb(0x33, 0x99, 0xff), Color.rgb(0x4c, 0xaf, 0x50), Color.rgb(0xff, 0x98, 0x00),
            Color.rgb(0x9c, 0x27, 0xb0), Color.rgb(0xf4, 0x43, 0x36)};

    protected Context mContext;
    protected QNSurfaceView mSurfaceView;
    private View audioView;
    private String userId;
    private OnKickListener kickListener;

    public RTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        audioView = new View(context);
        audioView.setVisibility(INVISIBLE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(audioView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (kickListener != null) {
                    kickListener.onKick(getUserId());
                }
                return true;
            }
        });
    }

    public void setSurfaceView(QNSurfaceView view) {
        mSurfaceView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public QNSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOnKickListener(OnKickListener listener) {
        this.kickListener = listener;
    }

    /**
     * Shows the strip in the colour of the tile's place in the room.
     */
    public void setAudioViewVisible(int index) {
        audioView.setBackgroundColor(AUDIO_VIEW_COLORS[Math.max(0, index) % AUDIO_VIEW_COLORS.length]);
        audioView.setVisibility(VISIBLE);
    }

    public void setAudioViewInvisible() {
        audioView.setVisibility(INVISIBLE);
    }

    public int getAudioViewVisibility() {
        return audioView.getVisibility();
    }

    /**
     * The video shows while the member sends it.
     */
    public void updateState(boolean videoEnabled) {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(videoEnabled ? VISIBLE : INVISIBLE);
        }
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
