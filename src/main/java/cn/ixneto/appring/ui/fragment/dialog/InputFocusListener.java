/*
 * On a focus change of the input field, posts a ShowSoftInputRunnable so the keyboard request runs
 * later on the view's message queue.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.view.View;
import android.widget.EditText;

class InputFocusListener implements View.OnFocusChangeListener {
    final AlertDialogWithInputFragment fragment;

    final EditText editText;

    InputFocusListener(AlertDialogWithInputFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on losing focus as well as gaining it, since hasFocus is not checked.
        editText.post(new ShowSoftInputRunnable( InputFocusListener.this));
    }
}
