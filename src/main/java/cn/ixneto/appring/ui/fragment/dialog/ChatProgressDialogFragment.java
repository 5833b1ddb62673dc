/*
 * Shows a borderless, undimmed progress dialog with an action label, a duration label, and either
 * an animation or a cancel image. Timing follows the dialog's visibility: onResume starts it and
 * posts timerTask to the handler after 100 ms. onPause dismisses the dialog, and onDismiss removes
 * the task and zeroes both times. getElapsedSeconds reports the gap between startTime and endTime,
 * which is zero right after startTiming because it sets both to the same moment.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;

import com.airbnb.lottie.LottieAnimationView;

public class ChatProgressDialogFragment extends DialogFragment {
    private static final String TAG = "ChatProgressDialogFragment";
    private TextView actionText;
    TextView durationText;
    private ImageView cancelImage;
    ProgressListener listener;
    /**
     * Static, so setMaxDuration changes it for every instance, including one already showing.
     */
    static float maxDuration = 60;
    private static final int DEFAULT_STATE = 0;
    private long startTime;
    /**
     * Package-visible; within this class only resetTimer and startTiming set it.
     */
    long endTime;
    private LottieAnimationView animationView;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler();
    Runnable timerTask = new CountdownRunnable(this);

    public static ChatProgressDialogFragment newInstance(ProgressListener listener) {
        ChatProgressDialogFragment fragment = new ChatProgressDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    final void resetTimer() {
        // Removing the pending task first stops an old run from ticking after a reset.
        handler.removeCallbacks(timerTask);
        startTime = 0;
        endTime = 0;
    }
    private void startTiming() {
        // Resetting first keeps a repeated onResume from leaving two posted tasks.
        resetTimer();
        startTime = System.currentTimeMillis();
        endTime = startTime;
        handler.postDelayed(timerTask, 100L);
    }

    public void setActionText(String text) {

        // Null before onCreateView, so text set that early is dropped.
        if (actionText != null) {
            actionText.setText(text);
        }
    }


    public interface ProgressListener {


        /**
         * on progress start
         */
        void onProgressStart();


        /**
         * on progress cancel
         */
        void onProgressCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_record_layout, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        actionText = (TextView) view.findViewById(R.id.actionTv);
        durationText = (TextView) view.findViewById(R.id.durationTv);
        animationView = (LottieAnimationView) view.findViewById(R.id.animationView);
        cancelImage = (ImageView) view.findViewById(R.id.cancelImage);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.log(TAG, "onDismiss");
        resetTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause");
        // Dismissing on pause ends the progress whenever the screen leaves the foreground, and
        // onDismiss then stops the timer.
        dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        startTiming();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributeParams = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        attributeParams.dimAmount = 0;
        window.setAttributes(attributeParams);

    }

    public float getElapsedSeconds() {
        // The cast before dividing keeps the fraction, e.g. a start of 1000 and an end of 3500
        // give 2.5 seconds.
        return (float) (endTime - startTime) / 1000;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setAnimationVisible(boolean animationVisible) {
        // true shows the animation and hides the cancel image, false does the reverse; a view that
        // is still null is skipped.
        if (animationVisible) {
            if (animationView != null) {
                animationView.setVisibility(View.VISIBLE);
            }
            if (cancelImage != null) {
                cancelImage.setVisibility(View.GONE);
            }
        } else {
            if (animationView != null) {
                animationView.setVisibility(View.GONE);
            }
            if (cancelImage != null) {
                cancelImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void setMaxDuration(float maxDuration) {
        ChatProgressDialogFragment.maxDuration = maxDuration;
    }


}
