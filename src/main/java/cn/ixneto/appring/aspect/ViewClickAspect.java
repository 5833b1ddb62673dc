/*
 * AspectJ aspect that wraps every OnClickListener.onClick execution and drops clicks that
 * DoubleClickChecker reports as repeats within CLICK_INTERVAL_MS. The static block creates the
 * single instance that aspectOf returns; if creation throws, the error is kept and reported
 * through NoAspectBoundException.
 */
package cn.ixneto.appring.aspect;

import android.view.View;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ViewClickAspect {

    private static Throwable initError;

    public static ViewClickAspect instance = null;

    static {
        try {
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ViewClickAspect aspectOf() {
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("cn.ixneto.appring.aop.ViewClickAspect", initError);
        } else {
            return instance;
        }
    }

    /**
     * @return {@code true} if the {@link ViewClickAspect} instance exists
     */
    public static boolean hasAspect() {
        return instance != null;
    }

    private static void initAspect() {
        instance = new ViewClickAspect();
    }

    @Pointcut("execution(void android.view.View.OnClickListener+.onClick(..))")
    public void onClickPointcut() {

    }

    /**
     * 点击间隔过短时不执行原来的点击方法
     */
    @Around("onClickPointcut()")
    public void aroundOnClick(ProceedingJoinPoint joinPoint) throws Throwable {
        // Uses the first View argument; when there is none, the advice returns without proceeding,
        // so that onClick body does not run at all.
        Object[] args = joinPoint.getArgs();
        View viewClick = null;
        for (Object obj : args) {
            if (obj instanceof View) {
                viewClick = (View) obj;
                break;
            }
        }

        if (viewClick == null) {
            return;
        }

        // Only a click that is not a repeat proceeds; the checker's state is static, so a fast
        // click on the same view id through another listener is dropped too.
        if (!DoubleClickChecker.isFastDoubleClick(viewClick, CLICK_INTERVAL_MS)) {
            joinPoint.proceed();// 执行原来代码
        }
    }

    // 方法点击事件，当点击的时间间隔小于此时间时，解析为抖动 不执行该方法
    private static final long CLICK_INTERVAL_MS = 300L;
}
