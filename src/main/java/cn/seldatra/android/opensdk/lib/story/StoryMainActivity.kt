/*
 * Hosts the story section: a toolbar with a fixed custom title and a back arrow that closes the
 * screen, and a web view fragment loading IDYConfig.SELDATRA_SDK_MAIN_PAGE placed into
 * story_content_layout.
 */
package cn.seldatra.android.opensdk.lib.story

import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.web.IDYWebViewFragment

class StoryMainActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.idy_activity_story

    override fun initPage(view: View) {
        // Empties the toolbar's own title so only the custom toolbar_title text shows.
        findViewById<Toolbar>(R.id.toolbar).setTitle("")
        findViewById<TextView>(R.id.toolbar_title).text = "口袋故事"
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar so this listener, not the action bar's, handles the arrow.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        val fragment: IDYWebViewFragment = IDYWebViewFragment.getInstance(
                "口袋故事",
                IDYConfig.SELDATRA_SDK_MAIN_PAGE,
                true
        )
        val mFragmentManager: FragmentManager = supportFragmentManager;
        val fragmentTransaction: FragmentTransaction = mFragmentManager.beginTransaction()
        // "page" + 0 tags the fragment "page0".
        fragmentTransaction.add(R.id.story_content_layout, fragment, "page" + 0).commit()
    }

    /**
     * Nothing is loaded here; all page content comes from the web fragment.
     */
    override fun getData() {
    }
}
