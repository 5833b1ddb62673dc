/*
 * Closes StoryDetailActivity when a page control is tapped. onClick passes a closure over the
 * listener, the view and a join point to ViewClickAspect's around advice. The activity finishes
 * only if that advice proceeds into onClickAroundBody0.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class InitPageClickListener constructor(private val activity: StoryDetailActivity) :
    View.OnClickListener {

    // The click is routed through the click aspect's around advice
    override fun onClick(view: View?) {
        val aroundClosure = Factory.makeJP(clickJoinPoint, this, this, view)
        ViewClickAspect.aspectOf().aroundOnClick(
            InitPageClickClosure(arrayOf(this, view, aroundClosure)).linkClosureAndJoinPoint(69648)
        )
    }

    companion object {
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        fun onClickAroundBody0(listener: InitPageClickListener, view: View?, joinPoint: JoinPoint) {
            // Finishing the listener's StoryDetailActivity closes the story page.
            listener.activity.finish()
        }

        private fun preClinit() {
            val ajcJoinPointFactory =
                Factory("StoryDetailActivity.kt", InitPageClickListener::class.java)
            // Builds the static part for onClick(View) on StoryDetailActivity$initPage$1. It is
            // created once and shared by all instances.
            clickJoinPoint = ajcJoinPointFactory.makeSJP(
                "method-execution",
                ajcJoinPointFactory.makeMethodSig(
                    "11",
                    "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$initPage\$1",
                    "android.view.View",
                    "it",
                    "",
                    "void"
                ),
                46
            )

        }

        /**
         * Class initialization fills clickJoinPoint before any onClick can pass it to
         * Factory.makeJP.
         */
        init {
            preClinit()
        }
    }


}
