/*
 * Applies the search box text as the keyword filter when Enter is pressed. It hides the soft
 * keyboard, copies the text into activity.keyword and reruns applyFilters. Returning false lets
 * the EditText still handle the key event itself.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
    final LearnListActivity activity;

    SearchKeyListener(LearnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            activity.keyword = activity.searchInput.getText().toString();
            activity.applyFilters();
        }
        return false;
    }
}
