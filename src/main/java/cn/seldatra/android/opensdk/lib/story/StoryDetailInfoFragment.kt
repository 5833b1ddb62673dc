/*
 * Shows a story's description and lists the comments on its audio. newInstance stores both values
 * in the arguments, onCreate reads them back, initPage fills the scrollable description and keeps
 * an inflater, and getData starts a background comment request. A successful JSON reply reaches
 * initCommentView, which writes the approval rate into the host's first tab and this page, then
 * appends one row per comment. initPage must run before a reply arrives, since reading the unset
 * lateinit inflater throws.
 */
package cn.seldatra.android.opensdk.lib.story

import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import cn.seldatra.android.opensdk.lib.BaseFragment
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.net.GetAudioCommentTask
import cn.seldatra.android.opensdk.lib.net.bean.AudioCommentBean
import cn.seldatra.android.opensdk.lib.utils.ImageLoader
import com.google.gson.Gson
import java.lang.ref.WeakReference

/**
 * 故事详情-详情页
 */
class StoryDetailInfoFragment : BaseFragment() {

    /**
     * Both fields stay null if the fragment was created without arguments.
     */
    private var description: String? = null
    private var audioId: String? = null
    private lateinit var inflater: LayoutInflater

    /**
     * `description` is shown at the top, and `audioId` is the audio whose comments are loaded;
     * the arguments keep them under "param1" and "param2".
     */
    companion object {
        @JvmStatic
        fun newInstance(description: String, audioId: String) =
                StoryDetailInfoFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", description)
                        putString("param2", audioId)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            description = it.getString("param1")
            audioId = it.getString("param2")
        }
    }

    override val layoutId: Int
        get() = R.layout.idy_fragment_story_detail_info

    override fun initPage(view: View) {
        view.findViewById<TextView>(R.id.audio_description_tv).text = description

        view.findViewById<TextView>(R.id.audio_description_tv).movementMethod = ScrollingMovementMethod.getInstance()
        inflater = LayoutInflater.from(activity)
    }

    override fun getData() {
        // audioId!! throws if "param2" was missing; the activity goes in only through a
        // WeakReference so the pending task does not keep it alive.
        GetAudioCommentTask(audioId!!, WeakReference(activity), object : OnTaskCallback {
            override fun onStart() {

            }

            override fun onSuccess(successRet: Any?) {
                if(successRet != null){
                    // The reply is read as a JSON string; a null reply is ignored, and onStart and
                    // onError do nothing, so a failed load leaves the comment area unchanged.
                    val audioCommentBean = Gson().fromJson(successRet as String?, AudioCommentBean::class.java)
                    initCommentView(audioCommentBean)
                }
            }

            override fun onError(failureRet: Any?) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun initCommentView(audioCommentBean: AudioCommentBean) {
        // The reply can arrive after the fragment has lost its activity or view; returning here
        // avoids touching views that are gone.
        if (activity == null || view == null) return
        val listBean = audioCommentBean.data!!
        // The tab belongs to the activity's layout, not this fragment's; a well_rate of 95 gives
        // "95%好评".
        activity!!.findViewById<TabLayout>(R.id.story_detail_tab).getTabAt(0)?.text = listBean.well_rate.toString() + "%好评"
        view!!.findViewById<TextView>(R.id.story_detail_commnet_rate).text = listBean.well_rate.toString() + "%好评"
        // A null or empty list adds no rows and leaves the comment container's visibility
        // untouched.
        listBean.list?.forEach { comment ->
            view!!.findViewById<LinearLayout>(R.id.story_detail_commnet_view).visibility = View.VISIBLE
            // This local shadows the fragment's view property, which is why the final addView
            // names the fragment explicitly.
            var view = inflater.inflate(R.layout.idy_item_story_detail_comment, null)
            view.findViewById<TextView>(R.id.comment_item_others_tv).text = comment.member?.nickname
            view.findViewById<TextView>(R.id.comment_item_content_tv).text = comment.content?.replace("#@#@",";")?.trim()
            // A rate of 4 sets progress 40.
            view.findViewById<RatingBar>(R.id.comment_item_rate_rb).progress = comment.rate * 10
            view.findViewById<TextView>(R.id.comment_item_user_place_tv).text = comment.member?.address
            view.findViewById<TextView>(R.id.comment_item_time_label).text = comment.create_time?.replace("T", " ")?.replace("Z", "")
            ImageLoader.getInstance().displayImage(activity, comment.member?.avatar, view.findViewById<ImageView>(R.id.comment_item_header_img), 0, R.drawable.ic_baby_head_img_def, null)
            // With no member, the header background and crown keep the visibility from the row
            // layout.
            if(comment.member != null){
                if (comment.member!!.is_vip) {
                    view.findViewById<View>(R.id.comment_item_header_bg).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.comment_item_header_crown).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.comment_item_header_bg).visibility = View.GONE
                    view.findViewById<View>(R.id.comment_item_header_crown).visibility = View.GONE
                }
            }
            this@StoryDetailInfoFragment.view!!.findViewById<LinearLayout>(R.id.story_detail_commnet_view).addView(view)
        }
    }

}
