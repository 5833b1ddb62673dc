/*
 * Handles a failed fence-info request on the home preview screen. It closes the loading dialog and
 * shows a short network-exception toast; the VolleyError itself is never inspected.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FenceInfoErrorListener implements Response.ErrorListener {

        final HomePreviewActivity activity;

        FenceInfoErrorListener(HomePreviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            activity.dismissLoadingDialog();
            ToastUtils.showShortToastRes(R.string.network_exception);
        }

    }
