package cn.seldatra.android.opensdk.lib.story

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService

/**
 * 章节列表，正在播放的章节显示为选中
 */
class StoryDetailChaptersItemAdapter(
        private var mValues: List<AudioInfoBean.DataBean.ChaptersBean>?,
        private val mListener: StoryDetailChaptersListFragment.OnListFragmentInteractionListener?
) : RecyclerView.Adapter<StoryDetailChaptersItemAdapter.ViewHolder>() {

    fun setMValues(values: List<AudioInfoBean.DataBean.ChaptersBean>?) {
        mValues = values
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_activated_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues!![position]
        holder.mContentView.text = item.chapter_name
        holder.mView.isActivated = item.chapter_id == IDYAudioPlayerService.playId
        holder.mView.setOnClickListener { mListener?.onListFragmentInteraction(item, position) }
    }

    override fun getItemCount(): Int = mValues?.size ?: 0

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mContentView: TextView = mView.findViewById(android.R.id.text1)
    }
}
