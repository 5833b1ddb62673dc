/*
 * Runs on a background thread and sleeps 500 ms before setting the fragment's sendEnabled flag
 * back to true.
 */
package cn.ixneto.appring.ui.chat;

import android.os.AsyncTask;

/**
 * Re-enables the hold-to-talk touch handling after a short delay.
 */
class ChatInputResetTask extends AsyncTask<Integer, Integer, Integer> {

    final ChatInputTouchListener owner;

    ChatInputResetTask(ChatInputTouchListener owner) {
        this.owner = owner;
    }

    @Override
    protected Integer doInBackground(Integer[] objects) {
        try {
            Thread.sleep(500);
            owner.fragment.sendEnabled = true;
        } catch (InterruptedException e) {
            // If the sleep is interrupted, sendEnabled is not reset and stays false.
            e.printStackTrace();
        }
        return null;
    }

}
