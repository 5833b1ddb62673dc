/*
 * Shows a yes/no alert whose texts come from an AlertDialogBean. newInstance puts the bean into
 * the fragment arguments and keeps the listener in a field. onCreateDialog reads the bean back and
 * wires both buttons to listener classes that each receive this fragment.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.fragment.dialog.bean.AlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;

public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = "AlertDialogFragment";
    /**
     * Held only in a field, not in the arguments, so it is present only on instances given it by
     * newInstance or setListener.
     */
    OnItemActionListener listener;
    public static final String BEAN_KEY = "AlertDialogBean";

    public static AlertDialogFragment newInstance(AlertDialogBean bean, OnItemActionListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(BEAN_KEY, bean);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }


    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialogBean bean = (AlertDialogBean) getArguments().getSerializable(BEAN_KEY);


        // The bean's title becomes the message body, and the dialog is cancelable, so back or an
        // outside tap dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.logo_index).setMessage(bean.getTitle()).setCancelable(true).setPositiveButton(bean.getPositiveContent(),
                new AlertDialogConfirmListener(this)).setNegativeButton(bean.getNegativeContent(),
                new AlertDialogCancelListener(this)).create();
        // Create the AlertDialog object and return it
        return dialog;
    }
}
