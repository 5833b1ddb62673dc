/*
 * Fills the book collection screen from a typed server reply. Results are appended to the screen's
 * list, then its adapter and tip are refreshed.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.TuringBookBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BookListCallback extends TypedJsonHandler<TuringBookBean> {

    final BookCollectionActivity activity;

    BookListCallback(BookCollectionActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, TuringBookBean obj, List<TuringBookBean> list) {
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else if (list != null) {
            // Appends rather than replaces, so each successful reply adds to the books already
            // shown. A null list with no error changes nothing.
            this.activity.bookList.addAll(list);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.updateTip();
        }
        // Reached on every path, so the progress indicator closes whether the reply failed or
        // succeeded.
        this.activity.dismissProgress();
    }
}
