/*
 * Handles the reply to a book deletion from BookCollectionActivity by showing either the server's
 * error message or a success toast. On success it removes the entry at the stored position from
 * the activity's bookList, tells the adapter and refreshes the tip count.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DeleteBookCallback extends TypedJsonHandler<AudioInfoBean> {
    final BookCollectionActivity activity;
    final int position;

    DeleteBookCallback(BookCollectionActivity bookCollectionActivity, Class cls, int position) {
        super(cls);
        activity = bookCollectionActivity;
        this.position = position;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jSONObject, JSONArray jSONArray, AudioInfoBean audioInfoBean, List<AudioInfoBean> list) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToast(activity.getString(R.string.tip_DeleteSuccess));
            activity.bookList.remove(position);
            activity.adapter.notifyItemRemoved(position);
            // notifyItemRemoved animates the removed row, and notifyDataSetChanged then rebinds
            // every row so later items show their new positions.
            activity.adapter.notifyDataSetChanged();
            activity.updateTip();
        }
        // Runs on both paths, closing the dialog deleteBook opened.
        activity.dismissProgress();
    }
}
