package cn.ixneto.appring.ui.fragment.guardian;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;

/**
 * Shown when a device search finds nothing; tapping it asks the host activity to search again.
 */
public class SearchDeviceFaildFragment extends Fragment {

  SearchDeviceFailedListener listener;

  public static SearchDeviceFaildFragment newInstance() {
    return new SearchDeviceFaildFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof SearchDeviceFailedListener) {
      listener = (SearchDeviceFailedListener) activity;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_device_failed, container, false);
    view.setOnClickListener(new SearchDeviceFailedClickListener(this));
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface SearchDeviceFailedListener {
    void onReSearchDevice();
  }
}
