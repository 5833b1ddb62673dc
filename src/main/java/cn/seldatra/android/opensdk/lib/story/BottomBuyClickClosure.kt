/*
 * Holds a buy-button click's listener, view and join point, and replays them into
 * BottomBuyClickListener.onClickAroundBody0 when run.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class BottomBuyClickClosure(rawArgs: Array<Any?>) : AroundClosure(rawArgs) {
    override fun run(jpArgs: Array<Any?>?): Any? {
        // The casts rely on onClick packing the array as listener, view, join point, in that
        // order; any other order throws ClassCastException.
        BottomBuyClickListener.onClickAroundBody0(
            state[0] as BottomBuyClickListener,
            state[1] as View?,
            state[2] as JoinPoint
        )
        return null
    }
}
