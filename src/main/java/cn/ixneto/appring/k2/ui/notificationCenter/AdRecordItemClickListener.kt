/*
 * Opens the tapped ad record in WebViewActivity with its title, URL and a share flag as extras.
 * The record id is added under "HASE_ID" only when the record's status is "0".
 */
package cn.ixneto.appring.k2.ui.notificationCenter

import android.content.Intent
import cn.ixneto.appring.chat.adapter.AdRecordAdapter
import cn.ixneto.appring.k2.entity.AdRecordBean
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity

class AdRecordItemClickListener(private val activity: ADRecoderActivity) : AdRecordAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        val intent =
            Intent(activity, WebViewActivity::class.java)
        // A null mList gives a null bean. The web page is still started, with null title and URL
        // extras.
        val adRBean: AdRecordBean? = activity.mList?.get(position)
        val adUrl: String? = adRBean?.adUrl
        intent.putExtra("TITLE", adRBean?.title)
        intent.putExtra("URL_TO_OPEN", adUrl)
        intent.putExtra("NEED_SHARE", true)
        if ("0" == adRBean?.status) {
            intent.putExtra("HASE_ID", adRBean?.id)
        }
        activity.startActivity(intent)
    }



}
