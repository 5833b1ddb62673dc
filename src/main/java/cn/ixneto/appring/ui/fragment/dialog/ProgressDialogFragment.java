/*
 * Shows an indeterminate progress dialog whose message comes from the arguments, with a loading
 * tip as the fallback. The dialog is kept in a field so updateMessage can change its text while it
 * is shown; before onCreateDialog runs, updateMessage does nothing.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.AppResources;

public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = "ProgressDialogFragment";
    public static final String MSG_KEY = "msg";

    private ProgressDialog progressDialog;

    public static ProgressDialogFragment newInstance( String message ) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString( MSG_KEY, message );
        dialog.setArguments( args );

        // Set on the fragment here and on the dialog in onCreateDialog, so back presses and
        // outside touches leave it open.
        dialog.setCancelable( false );
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog( getActivity(), 0 );

        progressDialog.setIndeterminate( true );

        //Get message from the arguments passed
        String description = this.getArguments().getString( MSG_KEY );
        // A null message, as newInstance(null) stores, selects the fallback; an empty string is
        // shown as is.
        if ( description != null ) {
            progressDialog.setMessage( description );
        } else {
            progressDialog.setMessage( AppResources.getString( R.string.loading_tip ) );
        }

        progressDialog.setMax( 30 );

        progressDialog.setCancelable( false );

        return progressDialog;
    }

    public void updateMessage( int resId ) {
        if (progressDialog != null) {
            progressDialog.setMessage( AppResources.getString( resId ) );
        }
    }
}
