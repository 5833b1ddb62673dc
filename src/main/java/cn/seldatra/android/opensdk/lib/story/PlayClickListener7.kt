/*
 * Starts the story's play controller when a view in StoryDetailActivity is clicked, with the click
 * routed through ViewClickAspect. onClick builds a join point from the static part made once in
 * the companion, packs listener, view and join point into a PlayClickClosure7 and passes it to
 * aroundOnClick. The body runs only when that closure is run.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import org.aspectj.runtime.reflect.Factory
import org.aspectj.lang.JoinPoint

internal class PlayClickListener7(val storyActivity: StoryDetailActivity) :View.OnClickListener {

    // The click goes through the click aspect, which runs the body via the closure
    override fun onClick(it: View) {
        // The listener is both this and target, and the clicked view is the only argument.
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, it)
        ViewClickAspect.aspectOf().aroundOnClick(
            PlayClickClosure7(arrayOf(this, it, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private val onClickStaticPart: JoinPoint.StaticPart

        init {
            // Runs once when the companion is first used, so every click reuses the same static
            // part.
            val factory = Factory("StoryDetailActivity.kt", PlayClickListener7::class.java)
            onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$setClickEventOnBottonView\$7",
                    "android.view.View", "it", "", "void"), 312)
        }

        @JvmStatic
        fun onClickAroundBody0(listener: PlayClickListener7, it: View, joinPoint: JoinPoint) {
            // The view and join point go unused; only the activity matters here.
            listener.storyActivity.startPlayController()
        }
    }

}
