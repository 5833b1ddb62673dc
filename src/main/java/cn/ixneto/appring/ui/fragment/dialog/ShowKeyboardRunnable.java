/*
 * Shows the soft keyboard for the focus listener's EditText, reaching the input method service
 * through the fragment's activity.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final InputFocusListener focusListener;

    ShowKeyboardRunnable(InputFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void run() {
        // Must run while the fragment is attached, since getActivity() returns null otherwise.
        InputMethodManager imm = (InputMethodManager) focusListener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusListener.editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
