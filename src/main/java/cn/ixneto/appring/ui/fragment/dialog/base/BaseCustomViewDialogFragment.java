/*
 * Dialog fragment whose whole content is a layout chosen at creation time. The layout resource id
 * goes into the arguments bundle through newInstance, and onCreateView reads it back to inflate
 * the view, so the choice survives the fragment being recreated.
 */
package cn.ixneto.appring.ui.fragment.dialog.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseCustomViewDialogFragment extends DialogFragment {

  public static final String TAG = "BaseCustomViewDialogFragment";
  public static final String ARG_LAYOUT_ID = "LayoutId";

  public static BaseCustomViewDialogFragment newInstance(int layoutId) {
    BaseCustomViewDialogFragment fragment = new BaseCustomViewDialogFragment();
    Bundle args = new Bundle();
    args.putInt(BaseCustomViewDialogFragment.ARG_LAYOUT_ID, layoutId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Reads the id stored by newInstance. Passing false leaves the inflated view unattached, so
    // the fragment machinery can add it to the dialog itself.
    return inflater.inflate(args.getInt(ARG_LAYOUT_ID), container, false);
  }
}
