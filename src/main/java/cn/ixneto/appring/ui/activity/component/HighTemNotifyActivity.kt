package cn.ixneto.appring.ui.activity.component

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView

import cn.ixneto.appring.R

/**
 * Tells the parent that the child's watch is running hot; the button closes it.
 */
class HighTemNotifyActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_NAME = "nickName"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_tem_notify)
        (findViewById<View>(R.id.tv_desc) as TextView).text = getString(R.string.high_tem_notify, intent.getStringExtra(EXTRA_NAME))
        findViewById<View>(R.id.btn_detial).setOnClickListener(HighTemNotifyClickListener(this))
    }
}
