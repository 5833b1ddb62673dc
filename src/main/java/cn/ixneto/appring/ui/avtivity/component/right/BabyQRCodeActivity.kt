/*
 * Fills a child's profile screen from a ChildTrackInfo passed in the launching intent under the
 * CHILDINFO key: avatar, nickname, phone number, watch id and a QR code of the watch id. onCreate
 * inflates the layout and looks up every view, and then calls initData, which relies on those
 * references already being set. The back icon sends its clicks to onClick.
 */
package cn.ixneto.appring.ui.avtivity.component.right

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
import cn.ixneto.appring.ui.avtivity.base.BaseNoActionBarActivity
import cn.ixneto.appring.utils.QRCodeUtils

/**
 * Shows a child's profile and a QR code of the child's watch id.
 */
class BabyQRCodeActivity : BaseNoActionBarActivity(), View.OnClickListener {


    val TAG = BabyQRCodeActivity::class.java.simpleName

    companion object {

        /**
         * Intent extra key under which callers put a Serializable ChildTrackInfo, which initData
         * casts back to that type.
         */
        val CHILDINFO = "childInfo"
    }

    private var mToolbar: Toolbar? = null
    private var mTitle: TextView? = null
    private var mBackIcon: ImageView? = null
    private var mName: TextView? = null
    private var mIcon: ImageView? = null
    private var mWatchNum: TextView? = null
    private var mImei: TextView? = null
    private var mQr: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_baby_qrcode)

        // The title and back icon are looked up inside the toolbar, so they stay null if the
        // toolbar is missing, and each later use is null-safe.
        mToolbar = findViewById(R.id.toolbar) as Toolbar?
        mTitle = mToolbar?.findViewById(R.id.title) as TextView?
        mBackIcon = mToolbar?.findViewById(R.id.ic_back) as ImageView?
        mTitle?.setText(getString(R.string.baby_profile))
        mBackIcon?.visibility = View.VISIBLE

        mBackIcon?.setOnClickListener (this)
        mName = findViewById(R.id.tv_name) as TextView?
        mIcon = findViewById(R.id.icon) as ImageView?
        mWatchNum = findViewById(R.id.tv_watch_number) as TextView?
        mImei = findViewById(R.id.tv_imei) as TextView?
        mQr = findViewById(R.id.iv_qr) as ImageView?

        initData()
    }


    private fun initData() {
        // If the extra is absent, track is null, so the three text views are set to null and no QR
        // code is drawn.
        val track = intent.getSerializableExtra(CHILDINFO) as ChildTrackInfo?
        val imagUrl = track?.imageUrl
        // When DataManager has no bitmap for this URL, the default guardian avatar is shown
        // instead.
        var avatar = DataManager.getInstance().getAvatar(imagUrl)
        if (avatar != null) {
            Logger.log(TAG, "has bitmap,imageUrl=" + imagUrl)
            mIcon?.setImageBitmap(avatar)
        } else {
            mIcon?.setImageResource(R.drawable.default_guardian_avatar)
        }

        mName?.text = track?.nickName ?: null
        mWatchNum?.text = track?.phoneNum ?: null
        mImei?.text = track?.watchId ?: null
        // The QR code is built only for a non-empty watch id, and FIT_XY then stretches it to fill
        // the view's bounds.
        if (!StringUtils2.isEmpty(track?.watchId ?: null)) {
            mQr?.setImageBitmap(QRCodeUtils.createQRCode(track?.watchId ?: null))
            mQr?.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id ?: null
        // Only the back icon id is handled, and clicks from any other view do nothing.
        when (id) {
            R.id.ic_back -> backAction()

        }
    }
}
