/*
 * Opens the VIP purchase list and logs a trace event when the story page's buy button is tapped.
 * onClick does not do this itself. It packs the listener, the view and a join point into a
 * BottomBuyClickClosure and passes that to ViewClickAspect's around advice. onClickAroundBody0
 * runs only if that advice proceeds.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.payVip.PayVipListActivity
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class BottomBuyClickListener constructor(private val activity: StoryDetailActivity) :
    View.OnClickListener {

    // The click is routed through the click aspect's around advice
    override fun onClick(view: View?) {
        // Builds the join point for this onClick execution from the shared static part. This
        // listener is both the executing and the target object, and the view is the only argument.
        val aroundClosure = Factory.makeJP(clickJoinPoint, this, this, view)
        // linkClosureAndJoinPoint binds the closure to the join point in the array's last slot, so
        // a proceed call in the advice reaches the closure's run.
        ViewClickAspect.aspectOf().aroundOnClick(
            BottomBuyClickClosure(arrayOf(this, view, aroundClosure)).linkClosureAndJoinPoint(69648)
        )
    }

    companion object {
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        // Opens the VIP purchase list
        fun onClickAroundBody0(listener: BottomBuyClickListener, view: View?, joinPoint: JoinPoint) {
            PayVipListActivity.start(listener.activity.activity)
            // The trace is sent after the purchase screen is started and is keyed by the story's
            // audioId.
            AppTrace.buyButtonClick("audio_info", listener.activity.audioId, "")
        }

        private fun preClinit() {
            val ajcJoinPointFactory =
                Factory("StoryDetailActivity.kt", BottomBuyClickListener::class.java)
            clickJoinPoint = ajcJoinPointFactory.makeSJP(
                "method-execution",
                ajcJoinPointFactory.makeMethodSig(
                    "11",
                    "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$setClickEventOnBottonView\$4",
                    "android.view.View", "it", "", "void"
                ), 297
            )

        }

        /**
         * Runs when the class is initialized, before any listener exists, so clickJoinPoint is
         * already set when onClick reads it.
         */
        init {
            preClinit()
        }
    }


}
