package cn.ixneto.appring.ui.fragment.dialog;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.AppResources;

/**
 * Runs every 100 ms on the fragment's handler until maxDuration seconds have passed, then notifies
 * the listener and resets.
 */
class CountdownRunnable implements Runnable {
    final ChatProgressDialogFragment fragment;

    CountdownRunnable(ChatProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        //Update end time
        fragment.endTime = System.currentTimeMillis();
        // endTime is set just above, so the elapsed time counts up to this tick.
        float elapsedTime = fragment.getElapsedSeconds();

        //1.Firstly validate the maximum time
        if ( elapsedTime < ChatProgressDialogFragment.maxDuration ) {
            //Begin to show the duration info
            if ( ChatProgressDialogFragment.maxDuration - elapsedTime <= 10 ) {
                // Remaining time is shown only in the last 10 seconds. If maxDuration were 60,
                // then at 52.3 s elapsed it would show 7.7.
                fragment.durationText.setText( AppResources.getFormattedString( R.string.rest_time, ChatProgressDialogFragment.maxDuration - elapsedTime ) );
            }

            //Keep on-going in countdown
            fragment.handler.postDelayed( fragment.timerTask, 100 );
        } else {
            fragment.dismiss();

            //Notify the listener that the time limit was reached
            if ( fragment.listener != null ) {
                // The listener is called before resetTimer runs.
                fragment.listener.onProgressCancel();
            }


            //Reset the time and duration info
            fragment.resetTimer();
        }
    }
}
