/*
 * Shows a dialog with a title and one text field that can start pre-filled. newInstance stores the
 * title and default text in the arguments and keeps the listener in a field. onCreateDialog builds
 * the field, attaches a focus listener and wires the confirm and cancel buttons to listener
 * classes that receive this fragment. The confirm listener also receives the field, so it can read
 * the typed text.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.fragment.dialog.a.OnTextActionListener;
import cn.ixneto.appring.utils.AppResources;

public class AlertDialogWithInputFragment extends DialogFragment {
    OnTextActionListener listener;
    public static final String TITLE_KEY = "TITLEBean";
    /**
     * Both keys are read back in onCreateDialog; a missing default leaves the field empty.
     */
    public static final String DEFAULT_KEY = "DEFAULTBean";

    public static AlertDialogWithInputFragment newInstance(String title, String defaultContent, OnTextActionListener listener) {
        AlertDialogWithInputFragment fragment = new AlertDialogWithInputFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(DEFAULT_KEY,defaultContent);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }


    public void setListener(OnTextActionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getArguments().getString(TITLE_KEY);
        String defaultContent=getArguments().getString(DEFAULT_KEY);

        builder.setTitle(title);
        EditText editText = new EditText(getActivity());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A null default skips both steps; otherwise the cursor lands after the text, e.g. a
        // default of 12345 puts it at position 5.
        if(defaultContent!=null){
            editText.setText(defaultContent);
            editText.setSelection(defaultContent.length());
        }

        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(editText);
        editText.setOnFocusChangeListener(new InputFocusListener(this,editText));
        // Focus is requested while the dialog is built, so the field starts focused.
        editText.requestFocus();
        builder.setPositiveButton(AppResources.getString(R.string.confirm), new InputConfirmListener(this, editText));
        builder.setNegativeButton(AppResources.getString(R.string.cancel), new InputCancelListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
