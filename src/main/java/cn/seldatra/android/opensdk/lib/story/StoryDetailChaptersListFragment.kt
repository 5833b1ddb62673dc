package cn.seldatra.android.opensdk.lib.story

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean

/**
 * 故事详情-章节列表页，点击章节交给宿主activity
 */
class StoryDetailChaptersListFragment : Fragment() {

    lateinit var chaptersAdapter: StoryDetailChaptersItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val chapters = arguments?.getSerializable(ARG_CHAPTERS) as List<AudioInfoBean.DataBean.ChaptersBean>?
        chaptersAdapter = StoryDetailChaptersItemAdapter(chapters, activity as? OnListFragmentInteractionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = RecyclerView(inflater.context)
        view.layoutManager = LinearLayoutManager(inflater.context)
        view.adapter = chaptersAdapter
        return view
    }

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: AudioInfoBean.DataBean.ChaptersBean?, position: Int)
    }

    companion object {
        private const val ARG_CHAPTERS = "chapters"

        @JvmStatic
        fun newInstance(chapters: List<AudioInfoBean.DataBean.ChaptersBean>) =
                StoryDetailChaptersListFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_CHAPTERS, ArrayList(chapters))
                    }
                }
    }
}
