package cn.seldatra.android.opensdk.lib.story

import android.view.View
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.lang.JoinPoint

class PlayClickClosure8(args: Array<Any?>) : AroundClosure(args) {

    /**
     * The args parameter is ignored. The state array must hold the listener, view and join point,
     * in that order.
     */
    override fun run(args: Array<Any?>): Any? {
        val _this = this.state[0] as PlayClickListener8
        val it = this.state[1] as View
        val _jpv = this.state[2] as JoinPoint
        PlayClickListener8.onClickAroundBody0(_this, it, _jpv)
        return null
    }
}
