/*
 * Asks the input method manager to show the soft keyboard for the focus listener's EditText,
 * reaching the activity through the listener's fragment.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {
    final InputFocusListener host;

    ShowSoftInputRunnable(InputFocusListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        InputMethodManager manager = ( InputMethodManager ) host.fragment.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
        // SHOW_IMPLICIT makes this a request the system may decline.
        manager.showSoftInput( host.editText, InputMethodManager.SHOW_IMPLICIT );
    }
}
