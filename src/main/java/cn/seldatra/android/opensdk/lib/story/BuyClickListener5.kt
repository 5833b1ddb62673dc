/*
 * Opens the VIP purchase list and records a buy-button trace when a view in StoryDetailActivity is
 * clicked, with the click routed through ViewClickAspect. onClick builds a join point from the
 * static part made once in the companion, packs listener, view and join point into a
 * BuyClickClosure5 and passes it to aroundOnClick. The body in onClickAroundBody0 runs only when
 * that closure is run.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.payVip.PayVipListActivity
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint

internal class BuyClickListener5(val storyActivity: StoryDetailActivity) :View.OnClickListener {

    // The click goes through the click aspect, which runs the body via the closure
    override fun onClick(it: View) {
        // The listener is both this and target, and the clicked view is the only argument.
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, it)
        ViewClickAspect.aspectOf().aroundOnClick(
            BuyClickClosure5(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private val onClickStaticPart: JoinPoint.StaticPart

        init {
            // Runs once when the companion is first used, so every click reuses the same static
            // part.
            val factory = Factory("StoryDetailActivity.kt", BuyClickListener5::class.java)
            onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$setClickEventOnBottonView\$5",
                    "android.view.View", "it", "", "void"), 302)
        }

        @JvmStatic
        fun onClickAroundBody0(listener: BuyClickListener5, it: View, joinPoint: JoinPoint) {
            // Opens the list first, then logs the click with the story's audio id under the
            // "audio_info" tag.
            PayVipListActivity.start(listener.storyActivity.activity)
            AppTrace.buyButtonClick("audio_info", listener.storyActivity.audioId, "")
        }
    }

}
