/*
 * Handles a failed ad-record request by showing a short network-exception toast; no retry or other
 * action is taken.
 */
package cn.ixneto.appring.k2.ui.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdRecordErrorListener implements Response.ErrorListener {

  final RightMenuFragment fragment;

  AdRecordErrorListener(RightMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    ToastUtils2.showShortToastRes(R.string.network_exception);
  }
}
