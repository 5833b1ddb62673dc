/*
 * Inflates a layout id passed through newInstance. Without a valid id it falls back to
 * record_tip_layout.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;

public class NormalViewFragment extends Fragment {

  private static final String ARG_LAYOUT_ID = "layoutId";
  /**
   * Stays -1 when no arguments are set. For example, newInstance(-1) also leaves it negative, and
   * onCreateView then uses the fallback layout.
   */
  private int layoutId = -1;

  public static NormalViewFragment newInstance(int layoutId) {
    NormalViewFragment fragment = new NormalViewFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_LAYOUT_ID, layoutId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      layoutId = getArguments().getInt(ARG_LAYOUT_ID);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
    if (layoutId < 0) {
      return inflater.inflate(R.layout.record_tip_layout, parent, false);
    }
    return inflater.inflate(layoutId, parent, false);
  }
}
