/*
 * Shows yesterday's learning totals for the current child, split into Chinese, math and English
 * counts. onCreate first binds the views and sets up the collapsing toolbar, then initData checks
 * the login and child data. If that check passes, it writes the week range into the date label and
 * posts a JSON request. The request carries the user id, child id and session key. The answer goes
 * to DayResponseListener or DayErrorListener, both built with this activity, and refreshUI writes
 * a parsed MagicClassBean into the three count labels.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.data.bean.LoginResponse
import cn.ixneto.appring.k2.entity.MagicClassBean
import cn.ixneto.appring.k2.utils.DateUtils
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONException
import org.json.JSONObject

class MagicSchoolDayActivity : BaseNoActionBarActivity() {

    var mBanner: ImageView? =null
    var mDate: TextView? =null
    var mChineseCount: TextView? =null
    var mMathCount: TextView? =null
    var mEnglish: TextView? =null

    private var mToolbar: Toolbar? = null
    private var mBackView: ImageView? = null

    var TAG = MagicSchoolDayActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_school_day)
        initView()
        initData()
    }

    private fun initData() {

        // When the login or current child info check fails, nothing is fetched and the date label
        // keeps its layout text.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()){
            return
        }

        mDate?.text = DateUtils.getWeekRange()

        fetchYestodayReport()
    }

    private fun fetchYestodayReport(){
        val params = JSONObject()
        // Only JSONException is caught here, so the request is still sent with whatever fields
        // were added before the failure.
        try {
            val loginResponse: LoginResponse = DataManager.getInstance().loginResponse
            params.put("userId", loginResponse.userId)
            params.put("childId", DataManager.getInstance().getCurrentChildInfo().childId)
            params.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        val request = JsonObjectRequest(
                Request.Method.POST,
                ApiConfig.BASE_URL + "/Service/MagicCollege.asmx/GetYesterdayLearningStatus",
                params, DayResponseListener(this, MagicClassBean::class.java),
                DayErrorListener(this))

        // The loading dialog opens before the request is queued, so it is already visible if the
        // response arrives quickly.
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(request)
    }

    fun initView(){
        mToolbar = findViewById(R.id.toolbar)
        mBackView = mToolbar?.findViewById(R.id.ic_back)
        mBanner = findViewById<View>(R.id.iv_banner) as ImageView
        mDate = findViewById<View>(R.id.tv_date) as TextView
        mChineseCount = findViewById<View>(R.id.tv_chinese_count) as TextView
        mMathCount = findViewById<View>(R.id.tv_math_count) as TextView
        mEnglish = findViewById<View>(R.id.tv_english_count) as TextView

        val collaspeingToolbar = findViewById<View>(R.id.collapsingToolbar) as CollapsingToolbarLayout
        // The expanded title takes a color state list and the collapsed title takes a single
        // color, both from the same dark resource; the !! throws if the state list lookup returns
        // null.
        collaspeingToolbar?.run {
            setTitle(getString(R.string.magic_school))
            val colorStateList = this@MagicSchoolDayActivity.resources.getColorStateList(R.color.dark)
            setExpandedTitleTextColor(colorStateList!!)
            setCollapsedTitleTextColor(this@MagicSchoolDayActivity.resources.getColor(R.color.dark))
        }
        // The toolbar becomes the action bar only after the views are bound, and the back icon
        // inside it is then made visible with its own listener.
        setSupportActionBar(mToolbar)

        mBackView?.visibility = View.VISIBLE
        mBackView?.setOnClickListener(DayBackClickListener(this))

        mBanner?.setOnClickListener(DayWeekClickListener(this))

    }

    fun refreshUI(bean: MagicClassBean){
        // Each total is turned into text with toString, so a total of 5 shows as "5".
        mChineseCount?.text = bean.chineseTotal.toString()
        mMathCount?.text = bean.mathTotal.toString()
        mEnglish?.text = bean.englishTotal.toString()
    }

    /**
     * Decodes the given drawable resource id into a Bitmap using the passed context's resources.
     */
    fun id2Bitmap(context: Context, id: Int): Bitmap{
        var bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, id)
        return bitmap
    }
}
