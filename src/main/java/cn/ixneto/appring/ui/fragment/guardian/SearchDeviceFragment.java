/*
 * Shows the device-search screen with a re-search button. Taps go through ResearchClickListener,
 * which disables the button and calls the optional OnSearchDeviceListener taken from the host
 * activity in onAttach. The host calls enableButton when the button should work again. The
 * listener is dropped on detach.
 */
package cn.ixneto.appring.ui.fragment.guardian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ixneto.appring.R;

public class SearchDeviceFragment extends Fragment {

  private static final String TAG = "SearchDeviceFragment";
  OnSearchDeviceListener listener;
  /**
   * Package-private so ResearchClickListener can disable it directly. It is null until
   * onCreateView runs.
   */
  Button reSearchButton;

  public static SearchDeviceFragment newInstance() {
    return new SearchDeviceFragment();
  }

  /**
   * Requires the view to exist. It undoes the gray background and disabled state set by the click
   * listener.
   */
  public void enableButton() {
    reSearchButton.setEnabled(true);
    reSearchButton.setBackgroundResource(R.drawable.green_btn_selector);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Optional: if the host does not implement the interface, taps only disable the button.
    if (activity instanceof OnSearchDeviceListener) {
      listener = (OnSearchDeviceListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_device, container, false);
    reSearchButton = (Button) view.findViewById(R.id.reSearchBtn);
    reSearchButton.setOnClickListener(new ResearchClickListener(this));
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface OnSearchDeviceListener {
    void onResearchRequested();
  }
}
