/*
 * Handles a failed book-list request by closing the progress indicator and showing a short
 * network-error toast, unlike the long toast the baby-list listeners use.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BookListErrorListener implements Response.ErrorListener {

    final BookCollectionActivity activity;

    BookListErrorListener(BookCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
