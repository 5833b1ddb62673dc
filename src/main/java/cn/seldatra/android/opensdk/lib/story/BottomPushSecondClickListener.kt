/*
 * Pushes the story shown by StoryDetailActivity to a connected device and logs the push when the
 * second bottom push button is tapped. onClick hands a BottomPushSecondClickClosure holding the
 * listener, the view and a join point to ViewClickAspect's around advice. That advice reaches
 * onClickAroundBody0 only by proceeding. The body matches the first and third push listeners; only
 * the closure type and the static part differ.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import cn.ixneto.appring.aspect.ViewClickAspect
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.net.trace.AppTrace
import cn.seldatra.android.opensdk.lib.utils.ConvertBeanToOutBeanUtils
import com.google.gson.Gson
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class BottomPushSecondClickListener constructor(private val activity: StoryDetailActivity) :
    View.OnClickListener {

    // The click is routed through the click aspect's around advice
    override fun onClick(view: View?) {
        val aroundClosure = Factory.makeJP(clickJoinPoint, this, this, view)
        // The closure is linked to the join point in the array's last slot, so the advice's
        // proceed call lands in BottomPushSecondClickClosure.run.
        ViewClickAspect.aspectOf().aroundOnClick(
            BottomPushSecondClickClosure(
                arrayOf(
                    this,
                    view,
                    aroundClosure
                )
            ).linkClosureAndJoinPoint(
                69648
            )
        )
    }

    companion object {
        private var clickJoinPoint: JoinPoint.StaticPart? = null

        // Pushes the current story to the connected device
        fun onClickAroundBody0(listener: BottomPushSecondClickListener, view: View?, joinPoint: JoinPoint) {
            val bean =
                ConvertBeanToOutBeanUtils.convertAudioInfoBeanToPushAudioInfo(listener.activity.dataBean, null)
            // When idyPushAudioToDevice is null, the JSON is built but not sent; the trace call
            // still runs.
            SeldatraSdk.idyPushAudioToDevice?.idyPushAudioToDevice(Gson().toJson(bean))
            AppTrace.pushAudio("audio_info", listener.activity.audioId, "")
        }

        private fun preClinit() {
            val ajcJoinPointFactory =
                Factory("StoryDetailActivity.kt", BottomPushSecondClickListener::class.java)
            // clickJoinPoint is a shared static written only here, so all listener instances use
            // the same static part, declared on StoryDetailActivity$setClickEventOnBottonView$2.
            clickJoinPoint = ajcJoinPointFactory.makeSJP(
                "method-execution",
                ajcJoinPointFactory.makeMethodSig(
                    "11",
                    "onClick",
                    "cn.seldatra.android.opensdk.lib.story.StoryDetailActivity\$setClickEventOnBottonView\$2",
                    "android.view.View", "it", "", "void"
                ), 284
            )

        }

        /**
         * Runs at class initialization, before any instance can receive a click.
         */
        init {
            preClinit()
        }
    }


}
