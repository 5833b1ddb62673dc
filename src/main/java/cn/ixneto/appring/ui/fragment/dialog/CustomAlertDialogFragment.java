/*
 * Builds an alert dialog from a serialized CustomAlertDialogBean kept in the fragment arguments. A
 * positive or negative button is added only when its label is not the empty string. Clicks go
 * through CustomPositiveListener and CustomNegativeListener, which pass the bean's tag to the
 * fragment's shared OnItemActionListener field.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import cn.ixneto.appring.ui.fragment.dialog.bean.CustomAlertDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.a.OnItemActionListener;

public class CustomAlertDialogFragment extends DialogFragment {

    public static final String TAG = "CustomAlertDialogFragment";
    public static final String BEAN_KEY = "DialogBean";

    OnItemActionListener listener;

    public static CustomAlertDialogFragment newInstance( CustomAlertDialogBean bean, OnItemActionListener listener ){
        CustomAlertDialogFragment fragment = new CustomAlertDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable( BEAN_KEY, bean );
        fragment.setArguments( args );
        fragment.setListener( listener );
        return fragment;
    }

    public void setListener( OnItemActionListener listener ){
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        CustomAlertDialogBean bean = (CustomAlertDialogBean) getArguments().getSerializable( BEAN_KEY );

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        // Set on the fragment, this keeps back presses and outside touches from closing the
        // dialog, so the buttons are the way out.
        setCancelable( false );

        if ( bean != null ) {
            builder.setTitle( bean.getTitle() );
            builder.setMessage( bean.getMessage() );
        }

        // Only an empty label hides the button; a null label is not equal to "" and still adds
        // one.
        if ( !"".equals( bean.getPositiveContent() ) ) {
            builder.setPositiveButton( bean.getPositiveContent(), new CustomPositiveListener( this, bean ) );
        }


        if ( !"".equals( bean.getNegativeContent() ) ) {
            builder.setNegativeButton( bean.getNegativeContent(), new CustomNegativeListener( this, bean ) );
        }

        //Create the AlertDialog object and return it
        return builder.create();
    }
}
