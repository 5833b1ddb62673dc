/*
 * Lets the click aspect run a PlayClickListener9 click body later, from the listener, view and
 * join point packed into its state.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.lang.JoinPoint

class PlayClickClosure9(args: Array<Any?>) : AroundClosure(args) {

    override fun run(args: Array<Any?>): Any? {
        // Slots 0, 1 and 2 must match the array order built in PlayClickListener9.onClick, or
        // these casts fail.
        val listener = this.state[0] as PlayClickListener9
        val view = this.state[1] as View
        val joinPoint = this.state[2] as JoinPoint
        PlayClickListener9.onClickAroundBody0(listener, view, joinPoint)
        return null
    }
}
