/*
 * Shows the full-screen player for the current story chapter. It reads the playlist and the
 * current chapter from IDYAudioPlayerService's shared state and sends every user action through
 * IDYPlayerController. initPage builds the titles, cover, transport buttons, seek bar, play-mode
 * toggle, push button and a popup chapter list; a chapter picked in that list comes back through
 * onListFragmentInteraction. While the activity is resumed, a local broadcast receiver passes
 * player commands to onReceiveCommond, which updates the seek bar, time labels and play button.
 * refreshView re-reads the service state and redraws, so the screen follows chapter changes made
 * elsewhere.
 */
package cn.seldatra.android.opensdk.lib.story

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.IDYCommon
import cn.seldatra.android.opensdk.lib.audioinfo.AudioInfoBean
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayer
import cn.seldatra.android.opensdk.lib.play.IDYAudioPlayerService
import cn.seldatra.android.opensdk.lib.play.IDYPlayBroadcastReceiver
import cn.seldatra.android.opensdk.lib.play.IDYPlayerController
import cn.seldatra.android.opensdk.lib.play.MediaPlayerCommand
import cn.seldatra.android.opensdk.lib.play.OnReceiverPlayCommondCallback
import cn.seldatra.android.opensdk.lib.pushAudio.IDYPushConfig
import cn.seldatra.android.opensdk.lib.utils.ImageLoader
import cn.seldatra.android.opensdk.lib.utils.StringUtils
import cn.seldatra.android.opensdk.lib.utils.ToastUtils
import cn.seldatra.android.opensdk.lib.view.WeightRoundImageView

import cn.seldatra.android.opensdk.lib.R

import kotlin.jvm.JvmStatic

/**
 * Acts as the chapter list's click listener, its own seek-bar listener and the callback target of
 * IDYPlayBroadcastReceiver, so all three kinds of event end in this class.
 */
class StoryPlayControlActivity : BaseActivity(),StoryDetailChaptersListFragment.OnListFragmentInteractionListener,SeekBar.OnSeekBarChangeListener,OnReceiverPlayCommondCallback{

    /**
     * Copy of IDYAudioPlayerService.playItem, taken by getData; the titles and the push action
     * read it.
     */
    lateinit private var chapterItem:AudioInfoBean.DataBean.ChaptersBean
    /**
     * Copy of IDYAudioPlayerService.playlist; its chapters feed the popup list and its
     * audio_icon_original supplies the cover image.
     */
    lateinit private var chapterListBean:AudioInfoBean.DataBean
    lateinit private var broadcastReceiver:IDYPlayBroadcastReceiver
    lateinit private var intentFilter:IntentFilter
    /**
     * Popup that holds the chapter list; its close button, its outside touches and a playable
     * chapter pick all dismiss it.
     */
    lateinit internal var chapterListPopupWindow:PopupWindow
    /**
     * Assigned in initPage only when the popup's list view is a RecyclerView; refreshView and
     * showPopupWindow use it without a check.
     */
    lateinit private var storyDetailChaptersItemAdapter: StoryDetailChaptersItemAdapter

    companion object {
        @JvmStatic
        fun start(activity:Context) {
            activity.startActivity(Intent(activity, StoryPlayControlActivity::class.java))
        }
    }

    override val layoutId: Int
        get() = R.layout.idy_activity_story_play_control

    /**
     * Must run before initPage, because initPage reads chapterItem and chapterListBean;
     * refreshView calls it again to pick up a newly chosen chapter.
     */
    override fun getData(){
        chapterListBean = IDYAudioPlayerService.playlist
        chapterItem = IDYAudioPlayerService.playItem
    }

    override fun initPage(view: View) {
        // The receiver is only created here; onResume registers it and onPause unregisters it.
        broadcastReceiver = IDYPlayBroadcastReceiver(this)
        intentFilter = IntentFilter()
        findViewById<TextView>(R.id.story_play_title).setText(chapterItem.chapter_name)
        setSupportActionBar(findViewById(R.id.story_play_toolbar))
        if(supportActionBar!=null){
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<Toolbar>(R.id.story_play_toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.story_play_audio_name).setText(chapterItem.chapter_name)
        // Loads the playlist cover into the round image view, with default_img_audio as the
        // placeholder.
        ImageLoader.getInstance().displayImage(this.activity,Uri.parse(chapterListBean.audio_icon_original),findViewById<WeightRoundImageView>(R.id.story_play_audio_iv),R.drawable.default_img_audio)
        // Inflated with a null parent, because the popup window, not the activity layout, hosts
        // this view.
        val popView = LayoutInflater.from(this.activity).inflate(R.layout.idy_pop_chapter_list_layout,null)
        val popChapterListView = popView.findViewById<RecyclerView>(R.id.pop_chapter_list)
        if(popChapterListView is RecyclerView){
            with(popChapterListView){
                layoutManager = android.support.v7.widget.LinearLayoutManager(context)
                adapter = StoryDetailChaptersItemAdapter(chapterListBean.chapters,this@StoryPlayControlActivity)
            }
            storyDetailChaptersItemAdapter = popChapterListView.adapter as StoryDetailChaptersItemAdapter
        }
        // The lambda reads chapterListPopupWindow only when it is clicked, so the assignment on
        // the next line is already done by then.
        popView.findViewById<View>(R.id.pop_chapter_close).setOnClickListener { chapterListPopupWindow.dismiss() }
        chapterListPopupWindow = PopupWindow(view,ConstraintLayout.LayoutParams.MATCH_PARENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        chapterListPopupWindow.contentView = popView
        chapterListPopupWindow.isFocusable = true
        // Restores full window opacity whenever the popup closes, undoing the 0.7 alpha that
        // showPopupWindow sets.
        chapterListPopupWindow.setOnDismissListener(
                object: PopupWindow.OnDismissListener{
                    override fun onDismiss() {
                        val lp = this@StoryPlayControlActivity.activity.window.attributes
                        lp.alpha = 1f
                        this@StoryPlayControlActivity.activity.window.attributes = lp
                    }
                }
        )
        // The background drawable and isOutsideTouchable together let a touch outside the popup
        // dismiss it.
        chapterListPopupWindow.setBackgroundDrawable(ColorDrawable())
        chapterListPopupWindow.isOutsideTouchable = true
        findViewById<ImageView>(R.id.story_play_prevous_btn).setOnClickListener { IDYPlayerController.playPrevious(this) }
        // Toggles on the service's status: PLAY pauses, and any other status calls continuePlay.
        findViewById<ImageView>(R.id.story_play_btn).setOnClickListener {
            if (IDYAudioPlayerService.status == IDYAudioPlayerService.Status.PLAY) {
                IDYPlayerController.pausePlay(this)
            } else {
                IDYPlayerController.continuePlay(this)
            }
        }
        // Both flags are passed as false; their meaning is defined by IDYPlayerController.
        findViewById<ImageView>(R.id.story_play_next_btn).setOnClickListener { IDYPlayerController.playNext(this, false, false) }
        findViewById<ImageView>(R.id.story_play_list_btn).setOnClickListener { showPopupWindow() }
        findViewById<SeekBar>(R.id.story_play_seekBar).setOnSeekBarChangeListener(this)
        initPlayModel()
        // The loop is SINGLE_CYCLE, then LIST_CYCLE, then LIST_RANDOM, then back to SINGLE_CYCLE;
        // any other mode also goes to SINGLE_CYCLE. initPlayModel then updates the icon to match.
        findViewById<ImageView>(R.id.story_play_model_btn).setOnClickListener {
            // cycle through the play modes
            IDYAudioPlayerService.musicMode = when (IDYAudioPlayerService.musicMode) {
                IDYAudioPlayerService.MusicMode.SINGLE_CYCLE -> IDYAudioPlayerService.MusicMode.LIST_CYCLE
                IDYAudioPlayerService.MusicMode.LIST_CYCLE -> IDYAudioPlayerService.MusicMode.LIST_RANDOM
                else -> IDYAudioPlayerService.MusicMode.SINGLE_CYCLE
            }
            initPlayModel()
        }
        setPushView()
    }

    /**
     * Sets the mode button's icon from the service's current music mode; initPage calls it once at
     * startup and again after each tap.
     */
    private fun initPlayModel(){
        when(IDYAudioPlayerService.musicMode){
            IDYAudioPlayerService.MusicMode.SINGLE_CYCLE ->
                findViewById<ImageView>(R.id.story_play_model_btn).setImageResource(R.drawable.ic_play_single)
            IDYAudioPlayerService.MusicMode.LIST_CYCLE ->
                findViewById<ImageView>(R.id.story_play_model_btn).setImageResource(R.drawable.ic_play_repeat_list)
            IDYAudioPlayerService.MusicMode.LIST_RANDOM ->
                findViewById<ImageView>(R.id.story_play_model_btn).setImageResource(R.drawable.ic_play_shuffle)
        }
    }

    /**
     * IDYPushConfig decides whether the push button and its label are shown; when hidden, both
     * views are GONE and no click listener is set.
     */
    private fun setPushView(){
        if (IDYPushConfig.IS_SHOW_PUSH_BUTTON) {
            findViewById<ImageView>(R.id.story_push_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.story_push_tv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.story_push_btn).setOnClickListener { IDYPushConfig.pushAudio(activity, chapterItem) }
            findViewById<TextView>(R.id.story_push_tv).text = IDYPushConfig.PUSH_BUTTON_TEXT
        }else{
            findViewById<ImageView>(R.id.story_push_btn).visibility = View.GONE
            findViewById<TextView>(R.id.story_push_tv).visibility = View.GONE
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * Seeks only while playing, so a drag made while paused or idle leaves the position unchanged.
     * Progress is in milliseconds because refreshProgress sets max to the duration; for example,
     * progress 65400 is traced as 65.4, rounded to 65.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {

        if(IDYAudioPlayerService.status == IDYAudioPlayerService.Status.PLAY
            && seekBar != null){
            AppTrace.audioPlayConrtol("","endDragging",IDYAudioPlayerService.playItem.audio_id.toString(),
                    IDYAudioPlayerService.playItem.chapter_id.toString(),
                    Math.round(seekBar.progress * 1.0f / 1000).toString(),IDYAudioPlayerService.currentPlaySecond.toString())
            IDYPlayerController.seekToPosition(applicationContext,seekBar.progress)
        }
    }

    internal fun showPopupWindow(){
        // dim the activity while the chapter list is shown
        val lp = this.activity.window.attributes
        lp.alpha = 0.7f
        this.activity.window.attributes = lp
        // Shows the popup at the bottom of the root layout, then refreshes the adapter so the list
        // reflects the current playback state.
        chapterListPopupWindow.showAtLocation(findViewById<ConstraintLayout>(R.id.story_play_audio_root),Gravity.BOTTOM,0,0)
        storyDetailChaptersItemAdapter.notifyDataSetChanged()
    }

    /**
     * item must not be null; the !! throws otherwise. A chapter without a play_url shows a short
     * toast and is traced as a buy click, and the popup stays open.
     */
    override fun onListFragmentInteraction(item: AudioInfoBean.DataBean.ChaptersBean?, position: Int) {
        if(item!!.play_url.isNullOrEmpty()){
            ToastUtils.showShort(IDYCommon.application,"请购买后收听")
            AppTrace.buyButtonClick("playing_list",item.audio_id.toString(),item.chapter_id.toString())
        }else {
            // Picking the chapter that is already loaded resumes it instead of restarting it.
            if (item.chapter_id == IDYAudioPlayerService.playId) {
                IDYPlayerController.continuePlay(this)
            } else {
                // An audio_id of 0 means no chapter has played yet, so there is no earlier chapter
                // to trace as stopped.
                if (IDYAudioPlayerService.playItem.audio_id != 0) {
                    AppTrace.audioPlayConrtol("", "stopped", IDYAudioPlayerService.playItem.audio_id.toString(),
                            IDYAudioPlayerService.playItem.chapter_id.toString(),
                            IDYAudioPlayerService.currentPlaySecond.toString(),"")
                }
                // The position and the item are written to the service before beginPlay, because
                // the player takes the chapter to start from that shared state.
                IDYAudioPlayerService.playPosition = position
                IDYAudioPlayerService.playItem = item
                IDYPlayerController.beginPlay(this)
                AppTrace.audioPlayConrtol("playing_list","started",item.audio_id.toString(),item.chapter_id.toString(),"0","")
            }
            chapterListPopupWindow.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the service first, because playback may have changed while the activity was
        // paused.
        refreshView()
        // Only broadcasts with this action reach broadcastReceiver; registration lasts from here
        // until onPause.
        intentFilter.addAction("com.appshare.android.ilisten.media.action.listening.COMMAND")
        LocalBroadcastManager.getInstance(IDYCommon.application!!).registerReceiver(broadcastReceiver,intentFilter)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught so that onPause still completes.
        try {
            LocalBroadcastManager.getInstance(IDYCommon.application!!).unregisterReceiver(broadcastReceiver)
        }catch (e:IllegalArgumentException){
            e.printStackTrace()
        }
    }

    override fun onReceiveCommond(command: Int, intent: Intent) {
        // Ignores commands once the activity is finishing, so that views are not updated on a
        // closing screen.
        if (this.isFinishing) return
        // The command is read from the "media_commad" extra, not from the command parameter; the
        // default of -1 is used when the extra is absent.
        var commondCode = intent.getIntExtra("media_commad",-1)
        // command codes sent by the player broadcast
        when(commondCode){
            MediaPlayerCommand.PROGRESS_UPDATE ->{
                refreshProgress()
            }

            MediaPlayerCommand.PLAY ->{
                // Duration is in milliseconds and is rounded to seconds for the label; for
                // example, 183600 ms becomes 184 seconds.
                findViewById<TextView>(R.id.timeTotalTv).text = StringUtils.formatss2mmColomss(Math.round(IDYAudioPlayerService.duration*1.0f/1000))
            }

            MediaPlayerCommand.PROGRESS_BUFFERING ->{
                // Buffering progress is written as secondary progress, with 0 when the extra is
                // missing.
                var secondaryProgress = intent.getIntExtra("media_progress_buffering",0)
                var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
                progressBar.secondaryProgress = secondaryProgress
            }

            MediaPlayerCommand.STOP ->{
                var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
                progressBar.progress = 0
                progressBar.secondaryProgress = 0
                findViewById<ImageView>(R.id.story_play_btn).setImageResource(R.drawable.ic_play_btn)
            }

            MediaPlayerCommand.PAUSE ->{
                findViewById<ImageView>(R.id.story_play_btn).setImageResource(R.drawable.ic_play_btn)
            }

            MediaPlayerCommand.BEGIN_PLAY ->{
                refreshView()
            }

            // Clears both progress bars, then redraws from the service, which now holds the new
            // chapter.
            MediaPlayerCommand.BEGIN_PRE_URL ->{
                var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
                progressBar.progress = 0
                progressBar.secondaryProgress = 0
                refreshView()
            }
        }
    }

    /**
     * While the player is IDLE or LOADING, it shows 00:00 on a 0 of 100 bar. Otherwise it sets the
     * play button icon from the media player's isPlaying flag and fills in the bar and the times.
     */
    fun refreshProgress(){
        if (IDYAudioPlayerService.status == IDYAudioPlayerService.Status.IDLE || IDYAudioPlayerService.status == IDYAudioPlayerService.Status.LOADING){
            findViewById<TextView>(R.id.timeCurrentTv).text = "00:00"
            findViewById<TextView>(R.id.timeTotalTv).text = "00:00"
            var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
            progressBar.max = 100
            progressBar.progress = 0
        }else{
            if(IDYAudioPlayer.mMediaPlayer.isPlaying){
                findViewById<ImageView>(R.id.story_play_btn).setImageResource(R.drawable.ic_play_stop)
            }else{
                findViewById<ImageView>(R.id.story_play_btn).setImageResource(R.drawable.ic_play_btn)
            }
            val duration = IDYAudioPlayerService.duration
            // A duration outside 1 to 99999999 is treated as unknown; for example, a duration of 0
            // shows 00:00 on a 0 of 100 bar instead of using 0 as the maximum.
            if (1 > duration || 99999999 < duration) {
                findViewById<TextView>(R.id.timeCurrentTv).text = "00:00"
                findViewById<TextView>(R.id.timeTotalTv).text = "00:00"
                var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
                progressBar.max = 100
                progressBar.progress = 0
            } else {
                var current = IDYAudioPlayerService.currentPosition
                var progressBar = findViewById<SeekBar>(R.id.story_play_seekBar)
                // The maximum and the progress share the service's millisecond units, while the
                // labels use its separate second counters.
                progressBar.max = duration
                progressBar.progress = current
                findViewById<TextView>(R.id.timeCurrentTv).text = StringUtils.formatss2mmColomss(IDYAudioPlayerService.currentPlaySecond)
                findViewById<TextView>(R.id.timeTotalTv).text = StringUtils.formatss2mmColomss(IDYAudioPlayerService.durationSecond)
            }
        }
    }

    /**
     * Re-reads the service state, replaces the adapter's chapter list, rewrites both titles and
     * then updates the progress display.
     */
    fun refreshView(){
        getData()
        storyDetailChaptersItemAdapter.setMValues(chapterListBean.chapters)
        findViewById<TextView>(R.id.story_play_title).setText(chapterItem.chapter_name)
        findViewById<TextView>(R.id.story_play_audio_name).setText(chapterItem.chapter_name)
        refreshProgress()
    }
}
