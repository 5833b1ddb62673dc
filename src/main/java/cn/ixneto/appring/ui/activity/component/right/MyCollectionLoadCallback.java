package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MyCollectionLoadCallback extends TypedJsonHandler<AudioInfoBean> {
    final MyCollectionActivity activity;

    MyCollectionLoadCallback(MyCollectionActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, AudioInfoBean obj, List<AudioInfoBean> list) {
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
        } else if (list != null) {
            activity.collectionList.addAll(list);
            activity.collectionAdapter.notifyDataSetChanged();
        }
    }
}
