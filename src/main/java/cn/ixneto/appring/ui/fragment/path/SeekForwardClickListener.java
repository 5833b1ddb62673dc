/*
 * Raises the owning fragment's seek bar by one step when its forward arrow is clicked, unless the
 * click repeats within 300 ms. Each click is wrapped with its view in a join point built from the
 * static part prepared at class load. The advice then runs stepForward only when
 * DoubleClickChecker does not report a fast double click.
 */
package cn.ixneto.appring.ui.fragment.path;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

/**
 * Moves the track seek bar one step forward; repeated clicks on the same view within 300 ms are ignored.
 */
class SeekForwardClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart joinPoint = null;

    SeekForwardClickListener(TrackSeekBarFragment owner) {
        this.owner = owner;
    }

    private static final void onClickAdvice(SeekForwardClickListener listener, View v, JoinPoint clickJoinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int argsLen = args.length;

        for(int i = 0; i < argsLen; ++i) {
            Object arg = args[i];
            if(arg instanceof View) {
                view = (View)arg;
                break;
            }
        }

        if(view == null) {
            return;
        }

        // DoubleClickChecker gets the view found in the arguments, which is the clicked view v
        // passed to makeJP.
        if(!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            stepForward(listener, v, proceedingJoinPoint);
        }

    }

    private static final void stepForward(SeekForwardClickListener listener, View v, JoinPoint joinPoint) {
        // At max, the clamp in SeekBar keeps progress where it is: with max 10 and progress 10 it
        // stays 10; any real change reaches the fragment's change listener.
        listener.owner.seekBar.setProgress(listener.owner.seekBar.getProgress()+1);
    }

    final TrackSeekBarFragment owner;

    @Override
    public void onClick(final View v) {
        JoinPoint clickJoinPoint = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, clickJoinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint)clickJoinPoint);
    }

    static {
        initJoinPoint();
    }
    private static void initJoinPoint() {
        Factory factory = new Factory("TrackSeekBarFragment.java", SeekForwardClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.fragment.path.TrackSeekBarFragment$2", "android.view.View", "v", "", "void"), 128);
    }
}
