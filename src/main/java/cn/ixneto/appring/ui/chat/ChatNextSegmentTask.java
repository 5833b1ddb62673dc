package cn.ixneto.appring.ui.chat;

import android.os.AsyncTask;

/**
 * Starts the next voice segment 2 s after the last one was sent, waiting off the UI thread. Both
 * chat screens (BaseChatActivity and ui.activity's ChatActivity) hand in their own start.
 */
public class ChatNextSegmentTask extends AsyncTask<Integer, Integer, Integer> {

    final Runnable startNextSegment;

    public ChatNextSegmentTask(Runnable startNextSegment) {
        this.startNextSegment = startNextSegment;
    }

    /**
     * Runs off the UI thread.
     */
    @Override
    protected Integer doInBackground(Integer[] objects) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Back on the UI thread; not called once the task is cancelled.
     */
    @Override
    protected void onPostExecute(Integer result) {
        startNextSegment.run();
    }

}
