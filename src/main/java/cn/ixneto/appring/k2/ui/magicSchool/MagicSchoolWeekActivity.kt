/*
 * Shows last week's learning report for the current child. onCreate binds the views first, then
 * fills in the week's date range and, when login and child info are present, posts a request for
 * the report. The request's listeners get this activity and the MagicClassBean class. refreshUI
 * turns the bean's per-subject totals and right counts into counts, whole-number percentages and
 * an animation progress level. initView must run before initData and refreshUI, because both write
 * into the views that initView binds.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.k2.entity.MagicClassBean
import cn.ixneto.appring.k2.utils.DateUtils
import cn.ixneto.appring.ui.activity.base.BaseNoActionBarActivity

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class MagicSchoolWeekActivity : BaseNoActionBarActivity() {

    // Lottie animation file -> image assets folder
    private val assetFolders: HashMap<String, String>
    var animationView: LottieAnimationView? = null

    /**
     * Maps the Lottie file name to its image folder. initView reads this entry to point the
     * animation view at its bitmap assets.
     */
    init {
        assetFolders = HashMap()
        assetFolders["huan_data.json"] = "images"
    }

    var tipRightRate: TextView? = null
    var mAllquestion: TextView? = null
    var mRightquestion: TextView? = null
    var mRightRate: TextView? = null
    var mChineseAllquestion: TextView? = null
    var mChineseRightquestion: TextView? = null
    var mChineseRightRate: TextView? = null

    var mMathAllquestion: TextView? = null
    var mMathRightquestion: TextView? = null
    var mMathRightRate: TextView? = null
    var mEnglishAllquestion: TextView? = null
    var mEnglishRightquestion: TextView? = null
    var mEnglishRightRate: TextView? = null

    var mDate: TextView? = null

    /**
     * The POST body carries the user id, the child id and the session key taken from DataManager.
     * If putting a value throws JSONException, the trace is printed and the request is still sent
     * with whatever fields were added. The loading dialog is shown before the request is queued,
     * so it is already up when a listener runs.
     */
    private fun fetchWeekReport() {
        val requestData = JSONObject()
        try {
            requestData.put("userId", DataManager.getInstance().loginResponse.userId)
            requestData.put("childId", DataManager.getInstance().currentChildInfo.childId)
            requestData.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val request = JsonObjectRequest(Request.Method.POST, ApiConfig.BASE_URL + "/Service/MagicCollege.asmx/GetLastWeekLearningStatus", requestData, WeekResponseListener(this, MagicClassBean::class.java), WeekErrorListener(this))
        showLoadingDialog()
        VolleyManager.getInstance().addToRequestQueue(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_school_week)
        // Order matters here: initData writes mDate, and the report later fills the views, so the
        // views must be bound first.
        initView()
        initData()
    }

    private var mToolbar: android.support.v7.widget.Toolbar? = null
    private var mBackView: ImageView? = null
    private var mName: TextView? = null
    fun initView() {
        mToolbar = findViewById(R.id.toolbar) as android.support.v7.widget.Toolbar?
        mBackView = mToolbar?.findViewById(R.id.ic_back) as ImageView?
        mName = mToolbar?.findViewById(R.id.title) as TextView?

        mBackView?.visibility = View.VISIBLE
        mBackView?.setOnClickListener(WeekBackClickListener(this))
        mName?.visibility = View.VISIBLE
        mName?.text = getString(R.string.week_report)

        mDate = findViewById(R.id.tv_date) as TextView
        tipRightRate = findViewById(R.id.tip_right_rate) as TextView

        mAllquestion = findViewById(R.id.tv_all_question) as TextView
        mRightquestion = findViewById(R.id.tv_right_question) as TextView
        mRightRate = findViewById(R.id.tv_right_rate) as TextView
        mChineseAllquestion = findViewById(R.id.tv_chinese_all_questiong) as TextView
        mChineseRightquestion = findViewById(R.id.tv_chinese_right_questiong) as TextView
        mChineseRightRate = findViewById(R.id.tv_chinese_right_rate) as TextView
        mMathAllquestion = findViewById(R.id.tv_math_all_questiong) as TextView
        mMathRightquestion = findViewById(R.id.tv_math_right_questiong) as TextView
        mMathRightRate = findViewById(R.id.tv_math_right_rate) as TextView
        mEnglishAllquestion = findViewById(R.id.tv_english_all_questiong) as TextView
        mEnglishRightquestion = findViewById(R.id.tv_english_right_questiong) as TextView
        mEnglishRightRate = findViewById(R.id.tv_english_right_rate) as TextView

        animationView = this.findViewById(R.id.animationView) as LottieAnimationView
        animationView?.setImageAssetsFolder(assetFolders["huan_data.json"])
    }

    var TAG = MagicSchoolDayActivity::class.java.simpleName

    private fun initData() {
        mDate?.text = DateUtils.getWeekRange()

        // When the login response or the current child is missing, only the date range is shown.
        // No request is sent and no loading dialog appears.
        if (!DataManager.checkLoginResponseAndCurrentChildInfo()) {
            return
        }
        fetchWeekReport()
    }

    /**
     * Example: Chinese 8/10, math 6/10 and English 0/0 give rates of 80%, 60% and 0%. The overall
     * figures are 20 questions, 14 right and 70%. tipRightRate shows the same overall rate without
     * the percent sign.
     */
    fun refreshUI(bean: MagicClassBean) {
        mChineseAllquestion?.text = "" + bean.chineseTotal
        mChineseRightquestion?.text = "" + bean.chineseRight
        mChineseRightRate?.text = "" + getRate(bean.chineseRight, bean.chineseTotal) + "%"
        mMathAllquestion?.text = "" + bean.mathTotal
        mMathRightquestion?.text = "" + bean.mathRight
        mMathRightRate?.text = "" + getRate(bean.mathRight, bean.mathTotal) + "%"
        mEnglishAllquestion?.text = "" + bean.englishTotal
        mEnglishRightquestion?.text = "" + bean.englishRight
        mEnglishRightRate?.text = "" + getRate(bean.englishRight, bean.englishTotal) + "%"
        var all = bean.chineseTotal + bean.mathTotal + bean.englishTotal
        var right = bean.chineseRight + bean.mathRight + bean.englishRight
        mAllquestion?.text = "" + all
        mRightquestion?.text = "" + right
        mRightRate?.text = "" + getRate(right, all) + "%"
        tipRightRate?.text = "" + getRate(right, all)

        // The fraction right/all drives the animation, and it only plays up to that point: 14 of
        // 20 gives 0.7. If nothing is right, the value is 0. If all is 0, the float result is NaN.
        // Both cases fail the check, so the animation is left untouched.
        var proress = 1.0f * right / all
        if (proress > 0) {
            animationView?.setProgress(proress)
            animationView?.setMinAndMaxProgress(0f, proress)
        }
    }

    /**
     * Integer division truncates, so 2 of 3 gives 66. A total of zero or less returns 0 instead of
     * dividing. The shown code never returns null.
     */
    private fun getRate(single: Int, total: Int): Int? {
        if (total <= 0) {
            return 0
        }
        return (single * 100) / total
    }
}
