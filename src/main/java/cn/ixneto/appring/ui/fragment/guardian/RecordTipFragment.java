/*
 * Shows a tip screen with one record button whose label comes from newInstance.
 * RecordTipClickListener disables the button and calls the attached OnRecordTipListener. The host
 * re-enables the button through enableButton. The listener is optional and is cleared on detach.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ixneto.appring.R;

public class RecordTipFragment extends Fragment {

  public static final String ARG_BTN_TEXT = "BtnText";
  private Button button;
  private String buttonText;
  RecordTipFragment.OnRecordTipListener listener;

  public static RecordTipFragment newInstance(String btnText) {
    RecordTipFragment fragment = new RecordTipFragment();
    Bundle args = new Bundle();
    args.putString(ARG_BTN_TEXT, btnText);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Uses the button found in onCreateView, so it is only usable after the view is created. It
   * restores the green selector that disableButton replaced with plain gray.
   */
  public void enableButton() {
    button.setEnabled(true);
    button.setBackgroundResource(R.drawable.green_btn_selector);
  }

  public void disableButton () {
    button.setEnabled(false);
    button.setBackgroundColor(Color.GRAY);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Unlike ConnectBleFailedFragment, a host without the interface is accepted. Clicks then only
    // disable the button.
    if (activity instanceof OnRecordTipListener) {
      listener = (OnRecordTipListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      buttonText = getArguments().getString(ARG_BTN_TEXT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.record_tip_layout, container, false);
    button = (Button) view.findViewById(R.id.startRecordBtn);
    button.setText(buttonText);
    button.setOnClickListener(new RecordTipClickListener(this));

    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the click listener stops calling into a detached activity.
    listener = null;
  }

  public interface OnRecordTipListener {
    void onRecordClicked();
  }
}
