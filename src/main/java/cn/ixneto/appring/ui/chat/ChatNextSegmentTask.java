package cn.ixneto.appring.ui.chat;

import android.os.AsyncTask;

/**
 * Starts the next voice segment 2 s after the last one was sent, waiting off the UI thread.
 */
class ChatNextSegmentTask extends AsyncTask<Integer, Integer, Integer> {

    final BaseChatActivity owner;

    ChatNextSegmentTask(BaseChatActivity owner) {
        this.owner = owner;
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
        owner.startNextSegment();
    }

}
