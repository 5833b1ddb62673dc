/*
 * Opens the tapped ad record in WebViewActivity. The adapter reports a position, the listener
 * looks the record up in the activity's list, and it passes the record's title, URL and id as
 * extras with sharing switched on.
 */
package cn.ixneto.appring.k2.ui.notificationCenter;

import android.content.Intent;

import cn.ixneto.appring.chat.adapter.AdRecordAdapter;
import cn.ixneto.appring.k2.entity.AdRecordBean;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;

import java.util.List;

public final class AdRecordClickListener implements AdRecordAdapter.OnItemClickListener {

    final ADRecoderActivity recoderActivity;

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(recoderActivity, WebViewActivity.class);

        // position indexes the activity's mList. With a null list, title, URL and id
        // go out as null, but WebViewActivity is still started.
        List<AdRecordBean> records = recoderActivity.getMList();

        // position must lie within 0 to size-1 of the list, because List.get throws for any other
        // index and no bounds check is made here.
        AdRecordBean bean = (records != null ? records.get(position) : null);

        String adUrl = bean != null ? bean.getAdUrl() : null;

        intent.putExtra("TITLE", bean != null ? bean.getTitle() : null);
        intent.putExtra("URL_TO_OPEN", adUrl);
        // NEED_SHARE is set to true for every ad record, whatever the record holds.
        intent.putExtra("NEED_SHARE", true);
        intent.putExtra("HASE_ID", bean != null ? bean.getId() : null);
        recoderActivity.startActivity(intent);
    }

    AdRecordClickListener(ADRecoderActivity recoderActivity) {
        this.recoderActivity = recoderActivity;
    }
}
