/*
 * Carries a page-level click's listener, view and join point, and runs
 * InitPageClickListener.onClickAroundBody0 with them.
 */
package cn.seldatra.android.opensdk.lib.story

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class InitPageClickClosure(rawArgs: Array<Any?>) : AroundClosure(rawArgs) {
    override fun run(jpArgs: Array<Any?>?): Any? {
        // The array order must be listener, view, join point, as onClick builds it; otherwise a
        // cast fails.
        InitPageClickListener.onClickAroundBody0(
            state[0] as InitPageClickListener,
            state[1] as View?,
            state[2] as JoinPoint
        )
        return null
    }
}
