package cn.ixneto.appring.ui.activity.component.chat;

import android.os.AsyncTask;

/**
 * Starts the next voice segment 2 s after the last one was uploaded, waiting off the UI thread.
 */
class NextSegmentTask extends AsyncTask<Integer, Integer, Integer> {
    final ChatActivity activity;

    NextSegmentTask(ChatActivity activity) {
        this.activity = activity;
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
        this.activity.startNextSegment();
    }
}
