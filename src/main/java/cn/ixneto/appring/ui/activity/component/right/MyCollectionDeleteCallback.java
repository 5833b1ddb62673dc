package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Removes the collectionList row at position once the server confirms the deletion.
 */
class MyCollectionDeleteCallback extends TypedJsonHandler<AudioInfoBean> {
    final MyCollectionActivity activity;
    final int position;

    MyCollectionDeleteCallback(MyCollectionActivity activity, Class cls, int position) {
        super(cls);
        this.activity = activity;
        this.position = position;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, AudioInfoBean obj, List<AudioInfoBean> list) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else {
            ToastUtils2.showShortToast(activity.getString(R.string.tip_DeleteSuccess));
            activity.collectionList.remove(position);
            activity.collectionAdapter.notifyDataSetChanged();
        }
    }
}
