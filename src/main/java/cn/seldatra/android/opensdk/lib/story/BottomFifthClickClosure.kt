/*
 * Holds the listener, view and join point of a click, and passes them to
 * BottomFifthClickListener.onClickAroundBody0 when run.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class BottomFifthClickClosure(rawArgs: Array<Any?>) : AroundClosure(rawArgs) {
    override fun run(jpArgs: Array<Any?>?): Any? {
        // The casts assume the array holds a BottomFifthClickListener, a View or null, and a
        // JoinPoint, in that order; otherwise a ClassCastException is thrown.
        BottomFifthClickListener.onClickAroundBody0(
            state[0] as BottomFifthClickListener,
            state[1] as View?,
            state[2] as JoinPoint
        )
        return null
    }
}
