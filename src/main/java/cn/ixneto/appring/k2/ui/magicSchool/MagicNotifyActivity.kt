/*
 * Shows a study notification for one child: the "extras" intent string is parsed with Gson into a
 * MagicNotifyBean, and its fields fill a description, a finished count and a correct count.
 * onCreate binds the views once, then initData fills them. onNewIntent runs initData again so a
 * reused activity shows the latest notification. The companion getters expose the two extra keys
 * for whoever builds the launching intent.
 */
package cn.ixneto.appring.k2.ui.magicSchool

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.ixneto.appring.R
import cn.ixneto.appring.k2.entity.MagicNotifyBean

import com.google.gson.Gson

class MagicNotifyActivity : AppCompatActivity() {

    companion object {
        private val EXTRAS_KEY = "extras"
        private val CHILD_NAME_KEY = "childname"
        fun getChildNameKey(): String {
            return CHILD_NAME_KEY
        }
        fun getExtrasKey(): String {
            return EXTRAS_KEY
        }
    }

    private var btnKnow: Button? = null
    private var mDesc: TextView? = null
    private var mFinish: TextView? = null
    private var mRight: TextView? = null
    private var mBean: MagicNotifyBean? = null
    private var TAG = "MagicNotifyActivity"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_notify)
        initView()
        initData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent matters because initData reads extras through intent;
        // without it, a new notification would show the old data.
        setIntent(intent)
        initData()
    }

    private fun initView() {
        btnKnow = findViewById<View>(R.id.btn_detial) as Button
        mDesc = findViewById<View>(R.id.tv_desc) as TextView
        mFinish = findViewById<View>(R.id.tv_finished) as TextView
        mRight = findViewById<View>(R.id.tv_right) as TextView
    }

    private fun initData() {
        val extra = intent.getStringExtra(EXTRAS_KEY)
        mBean = Gson().fromJson(extra, MagicNotifyBean::class.java)
        val childName = intent.getStringExtra(CHILD_NAME_KEY)
        // The listener is attached again on every initData call, so a new intent replaces the
        // previous listener rather than adding one.
        btnKnow?.setOnClickListener(MagicNotifyBackClickListener(this))

        var type = resources.getStringArray(R.array.study_class)
        var study = ""
        // A missing bean or type makes parseInt throw, as does a value such as "0" or one beyond
        // the array's size. The catch swallows these and leaves the description text as it was.
        // For example, type "2" selects study_class[1].
        try {
            // the bean's type is a 1-based index into study_class
            study = type[Integer.parseInt(mBean?.type) - 1]
            mDesc?.text = getString(R.string.study_desc, childName, study)
        } catch (ex: Exception) {
        }

        // These two lines sit outside the try, so they still run when the description step fails.
        mFinish?.text = getString(R.string.study_finish, mBean?.total)

        mRight?.text = getString(R.string.study_right, mBean?.right)
    }
}
