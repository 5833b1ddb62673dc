/*
 * Builds the "mine" screen: it shows the current child's name, avatar and admin marker from
 * DataManager, then posts a request for the logged-in user's details and shows the reply as name,
 * phone and head image. onCreateView calls initView before initData, because initData writes into
 * the view fields that initView assigns. Every tappable row is routed to onClick, which drops fast
 * repeat taps and starts the matching activity. The head image comes from AvatarBitmapCache when
 * it is cached, otherwise from a queued ImageRequest; a reply with no image URL uses an index
 * passed to RelationImageHelper instead.
 */
package cn.ixneto.appring.ui.fragment.main

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.aspect.DoubleClickChecker
import cn.ixneto.appring.guardian.RelationImageHelper
import cn.ixneto.appring.common.log.Logger
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.data.bean.AdminInfoBean
import cn.ixneto.appring.k2.ui.notificationCenter.ADRecoderActivity
import cn.ixneto.appring.k2.utils.StringUtils2
import cn.ixneto.appring.preferences.AvatarBitmapCache
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity
import cn.ixneto.appring.ui.activity.component.right.AboutusActivity
import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity
import cn.ixneto.appring.ui.activity.component.right.BabyListActivity
import cn.ixneto.appring.ui.activity.component.right.MyOrderActivity
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity
import cn.ixneto.appring.utils.AppResources
import cn.ixneto.appring.utils.BitmapUtils
import com.android.volley.Request
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Mine
 */
class MineFragment : Fragment(), View.OnClickListener {

    /**
     * Tag passed to Logger, taken from the class's simple name.
     */
    internal val TAG = MineFragment::class.java.simpleName

    /**
     * These view fields stay null until initView runs, so every later use goes through a safe call
     * or a null check.
     */
    private var icon: ImageView? = null
    private var name: TextView? = null
    private var role: TextView? = null
    private var phone: TextView? = null
    private var childName: TextView? = null
    private var childIcon: ImageView? = null

    /**
     * Inflates with attach set to false, so the view is not added to the container here; the
     * fragment's host adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater?.inflate(R.layout.fragment_mine, container, false) as View
        initView(rootView)// 初始化控件
        initData()// 初始化数据
        return rootView
    }

    /**
     * The !! on the layout lookups throws a NullPointerException at once if an id is missing from
     * the layout. All eight clickable layouts share this fragment as their listener, so a new row
     * needs both a listener here and a branch in onClick.
     */
    private fun initView(root: View) {
        val babyListLayout = root.findViewById<RelativeLayout>(R.id.lyt_babylist)!!
        val newsLayout = root.findViewById<RelativeLayout>(R.id.lyt_kidonews)!!
        val accountLayout = root.findViewById<RelativeLayout>(R.id.lyt_account)!!
        val userGuideLayout = root.findViewById<RelativeLayout>(R.id.lyt_userguide)!!
        val aboutUsLayout = root.findViewById<RelativeLayout>(R.id.lyt_aboutus)!!
        val myOrderLayout = root.findViewById<RelativeLayout>(R.id.lyt_myorder)!!
        icon = root.findViewById<ImageView>(R.id.icon)!!
        name = root.findViewById<TextView>(R.id.tv_name)
        role = root.findViewById<TextView>(R.id.role)
        phone = root.findViewById<TextView>(R.id.phone)
        childName = root.findViewById<TextView>(R.id.tv_child)
        childIcon = root.findViewById<ImageView>(R.id.childIcon)!!

        // Placeholder label that stays until initData overwrites it with the child's nickname.
        childName?.text = getString(R.string.current_baby, getString(R.string.unknown_gender))

        babyListLayout.setOnClickListener(this)
        newsLayout.setOnClickListener(this)
        accountLayout.setOnClickListener(this)
        userGuideLayout.setOnClickListener(this)
        aboutUsLayout.setOnClickListener(this)
        myOrderLayout.setOnClickListener(this)
        root.findViewById<RelativeLayout>(R.id.card)!!.setOnClickListener(this)
        root.findViewById<RelativeLayout>(R.id.lyt_baby)!!.setOnClickListener(this)
    }

    private fun initData() {
        val dataManager = DataManager.getInstance()
        val cur = dataManager.currentChildInfo
        val imageUrl = cur.imageUrl

        // The avatar is looked up by the child's image URL; on a null result childIcon keeps the
        // image that the layout gives it.
        val bitmap = DataManager.getInstance().getAvatar(imageUrl)
        if (bitmap != null) {
            Logger.log(TAG, "has bitmap,imageUrl=" + imageUrl)
            childIcon?.setImageBitmap(bitmap)
        }

        // 设置当前宝宝
        if (childName != null) {
            childName!!.text = getString(R.string.current_baby, cur.nickName)
        }
        // 管理员标识操作
        if (cur.roleType == 1) {
            role?.visibility = View.VISIBLE
        } else {
            role?.visibility = View.GONE
        }

        // The request is sent last, so the local data is already on screen while the reply is
        // pending.
        fetchAdminInfo()// 获取管理员基本信息
    }

    /**
     * The POST body holds userId, childId and SessionKey. A JSONException is only printed, so the
     * request is still sent with the keys that were added before the failure.
     */
    private fun fetchAdminInfo() {
        val error = ErrorToastListener

        val dataManager = DataManager.getInstance()
        val loginResponse = dataManager.loginResponse

        val dataManager1 = DataManager.getInstance()
        val currentChildInfo = dataManager1.currentChildInfo

        val requestBody = JSONObject()
        try {
            requestBody.put("userId", loginResponse.userId)
            requestBody.put("childId", currentChildInfo.childId)
            requestBody.put("SessionKey", loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A success is handled by AdminInfoCallback, built with this fragment and the
        // AdminInfoBean class; a failure goes to ErrorToastListener.
        val request = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/FamilyNumService.asmx/GetFamilyNumByUserId", requestBody, AdminInfoCallback(this, AdminInfoBean::class.java), error)

        VolleyManager.getInstance().addToRequestQueue(request)
    }

    /**
     * A non-empty imageUrl takes priority over imageIndex. For example, imageUrl "" with
     * imageIndex 3 leads to setHeadImageIndex(3).
     */
    internal fun refreshUI(responseBean: AdminInfoBean) {
        name?.text = responseBean.callName
        phone?.text = responseBean.phoneNum
        if (!StringUtils2.isEmpty(responseBean.imageUrl)) {
            setHeadImage(responseBean.imageUrl)
        } else {
            setHeadImageIndex(responseBean.imageIndex)
        }
    }

    /**
     * Holds a single MineFragment, which is created the first time Holder is accessed through the
     * companion's instance getter.
     */
    private object Holder {
        val fragment = MineFragment()

    }

    /**
     * A null URL returns and leaves the icon unchanged. A cached bitmap is converted by
     * BitmapUtils.toAvatarBitmap before it is shown. On a cache miss, sizes of 0 and 0 ask Volley
     * to decode the image at full size, and because the error listener is null, a failed download
     * gives no callback.
     */
    fun setHeadImage(imageUrl: String?) {
        imageUrl ?: return
        val p: Bitmap? = AvatarBitmapCache.getInstance().get(imageUrl)
        if (p == null) {
            val req = ImageRequest(imageUrl, BitmapResponseListener(icon, imageUrl), 0, 0, Bitmap.Config.ARGB_8888, null)
            VolleyManager.getInstance().addToRequestQueue(req)
        } else {
            val drawable = BitmapUtils.toAvatarBitmap(p)
            icon?.setImageBitmap(drawable)
        }
    }

    /**
     * The icon may still be null here if the view has not been created yet.
     */
    fun setHeadImageIndex(imageIndex: Int) {
        RelationImageHelper.setRelationImage(icon, imageIndex)
    }

    override fun onClick(v: View?) {
        // 添加快速双击校验
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return
        }
        // An id with no branch is ignored. Both card and lyt_account open AccountManagerActivity.
        when (v.id) {
            R.id.lyt_babylist -> startActivity(Intent(activity, BabyListActivity::class.java))
            R.id.lyt_kidonews -> startActivity(Intent(activity, ADRecoderActivity::class.java))
            R.id.lyt_account -> startActivity(Intent(activity, AccountManagerActivity::class.java))
            // WebViewActivity receives its page title and URL through the TITLE and URL_TO_OPEN
            // extras.
            R.id.lyt_userguide -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("TITLE", AppResources.getString(R.string.right_menu_guide_title))
                intent.putExtra("URL_TO_OPEN", "http://m.brand.example/?m=content&c=index&a=lists&catid=13")
                startActivity(intent)
            }
            R.id.lyt_aboutus -> startActivity(Intent(activity, AboutusActivity::class.java))
            R.id.card -> startActivity(Intent(activity, AccountManagerActivity::class.java))
            R.id.lyt_baby -> startActivity(Intent(activity, BabyDetailActivity::class.java))
            R.id.lyt_myorder -> startActivity(Intent(activity, MyOrderActivity::class.java))
        }
    }

    companion object {

        /**
         * Every access returns the same fragment object held by Holder.
         */
        val instance: MineFragment
            get() = Holder.fragment

    }
}
