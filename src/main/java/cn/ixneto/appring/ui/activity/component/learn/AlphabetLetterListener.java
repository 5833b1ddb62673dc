/*
 * Scrolls the book list when the alphabet side bar reports a letter. It asks the activity's
 * adapter for that letter's position and moves that entry to the top of the list.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.support.v7.widget.LinearLayoutManager;

import cn.ixneto.appring.ui.custom.AlphabetSideBar;

class AlphabetLetterListener implements AlphabetSideBar.OnLetterChangeListener {
    final LearnListActivity activity;
    final LinearLayoutManager manager;
    AlphabetLetterListener(LearnListActivity activity, LinearLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onLetterChanged(String letter) {
        int position = activity.adapter.findPositionByLetter(letter);
        // A position of -1 means the adapter found no entry for the letter, so the list stays
        // where it is.
        if (position != -1) {
            manager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onLetterReleased() {

    }
}
