package cn.ixneto.appring.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.ixneto.appring.ui.fragment.dialog.bean.ListDialogBean;
import cn.ixneto.appring.ui.fragment.dialog.a.OnValueChangeListener;

/**
 * List dialog that passes the tapped item's index to the OnValueChangeListener.
 */
public class ListDialogFragment extends DialogFragment {
    private ListDialogBean bean;
    OnValueChangeListener listener;

    public void setBean(ListDialogBean bean) {
        this.bean = bean;
    }

    public void setListener( OnValueChangeListener listener ) {
        this.listener = listener;
    }

    /**
     * The bean and listener are plain fields, not arguments, so both must be set before
     * onCreateDialog reads them; a re-created dialog has neither and dismisses itself (see
     * onCreate).
     */
    public static ListDialogFragment newInstance(ListDialogBean bean, OnValueChangeListener listener) {
        ListDialogFragment dialog = new ListDialogFragment();
        dialog.setBean( bean );
        dialog.setListener( listener );
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system, the dialog has lost its bean and listener, which its host
        // does not set again, so this copy leaves without building a dialog.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The index given to the listener is a position within bean.getItems().
            builder.setTitle( bean.getTitle() )
                    .setItems( bean.getItems(), new ListItemClickListener( this ) );

            //Create the AlertDialog object and return it
            return builder.create();

    }
}
