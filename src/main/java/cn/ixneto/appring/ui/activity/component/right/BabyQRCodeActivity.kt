/*
 * Shows a child's profile card: avatar, nickname, phone number, watch ID and a QR code built from
 * the watch ID. onCreate inflates the layout, looks up the views and wires the toolbar back icon,
 * then initData fills them. The data comes from a ChildTrackInfo passed in the launching intent
 * under childInfoKey. The back icon is the only click this activity handles.
 */
package cn.ixneto.appring.ui.activity.component.right

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity
import cn.ixneto.appring.utils.QrCodeGenerator

class BabyQRCodeActivity : BaseNoActionBarActivity(), View.OnClickListener {
    val TAG = BabyQRCodeActivity::class.java.simpleName
    private var toolbar: Toolbar? = null
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null
    private var nameView: TextView? = null
    private var avatarView: ImageView? = null
    private var watchNumView: TextView? = null
    private var imeiView: TextView? = null
    private var qrView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_baby_qrcode)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title and back icon are looked up inside the toolbar, so both stay null if the
        // toolbar is missing.
        titleView = toolbar?.findViewById<TextView>(R.id.title)
        backIcon = toolbar?.findViewById<ImageView>(R.id.ic_back)

        titleView?.setText(getString(R.string.baby_profile))
        backIcon?.visibility = View.VISIBLE
        backIcon?.setOnClickListener(this)
        nameView = findViewById(R.id.tv_name)
        avatarView = findViewById(R.id.icon)
        watchNumView = findViewById(R.id.tv_watch_number)
        imeiView = findViewById(R.id.tv_imei)
        qrView = findViewById(R.id.iv_qr)

        // This must run after the view lookups above; otherwise every safe call in initData
        // silently does nothing.
        initData()
    }

    // Repeated clicks within 300 ms are filtered by the click aspect woven at build time.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_back -> handleBackAction()
        }
    }

    private fun initData() {
        // If the extra is missing, childInfo is null and every text view receives null.
        val childInfo = intent.getSerializableExtra(childInfoKey) as ChildTrackInfo?
        val url = childInfo?.imageUrl
        // When DataManager has no bitmap for this URL, including a null URL, the default avatar
        // drawable is used instead.
        val bitmap = DataManager.getInstance().getAvatar(url)
        if (bitmap != null) {
            Logger.log(TAG, "has bitmap,imageUrl=" + url)
            avatarView?.setImageBitmap(bitmap)
        } else {
            avatarView?.setImageResource(R.drawable.default_guardian_avatar)
        }
        nameView?.setText(childInfo?.getNickName())
        watchNumView?.setText(childInfo?.getPhoneNum())
        imeiView?.setText(childInfo?.getWatchId())
        // Without a non-empty watch ID, no QR code is generated and qrView keeps its layout image.
        if (!StringUtils2.isEmpty(childInfo?.getWatchId())) {
            qrView?.setImageBitmap(QrCodeGenerator.createQrBitmap(childInfo?.getWatchId()))
            qrView?.scaleType = ImageView.ScaleType.FIT_XY// 使图像的宽高填充(拉伸)整个View
        }
    }

    companion object {
        /**
         * Callers must store the ChildTrackInfo extra under this exact key for initData to find
         * it.
         */
        val childInfoKey = "childInfo"
    }
}
