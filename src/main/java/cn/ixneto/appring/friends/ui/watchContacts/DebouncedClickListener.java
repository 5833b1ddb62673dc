/*
 * Click listener that runs FamilyDetailActivity.handleBackAction only when DoubleClickChecker does
 * not flag the click as a fast repeat. onClick builds a join point from the static part prepared
 * once in the static block. The advice method then searches that join point's arguments for a
 * View, checks it, and runs the body only if the check passes.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DebouncedClickListener implements View.OnClickListener {
	/**
	 * Built once by initJoinPoints when the class loads and shared by every instance of this
	 * listener.
	 */
	private static JoinPoint.StaticPart joinPointStaticPart = null;
	final FamilyDetailActivity activity;

	static{
		initJoinPoints();
	}

	DebouncedClickListener(FamilyDetailActivity activity) {
		this.activity = activity;
	}

	private static void initJoinPoints(){
		Factory factory = new Factory("FamilyDetailActivity.java", DebouncedClickListener.class);
		joinPointStaticPart = factory.makeSJP("method-execution",factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FamilyDetailActivity$1", "android.view.View", "v", "", "void"), 125);
	}

	// Click handling is routed through the click aspect, which drops repeated clicks
	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
		onClick_aroundBodyAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	private static final void onClick_aroundBodyAdvice(DebouncedClickListener listener, View v, JoinPoint joinPoint,
			ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
		// The first View among the arguments is the one checked; with no View the click is ignored
		// and the body never runs.
		Object[] args = proceedingJoinPoint.getArgs();
		View view = null;
		int length = args.length;
		int i = 0;
		while (i < length) {
			Object temp = args[i];
			if (temp instanceof View) {
				view = (View) temp;
				break;
			}
			i++;
		}
		if (view == null) {
			return;
		}
		// The 300L argument is passed unchanged, and only a false result lets handleBackAction
		// run.
		if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
			onClick_aroundBody(listener, v, proceedingJoinPoint);
		}
	}

	private static final void onClick_aroundBody(DebouncedClickListener listener, View v, JoinPoint joinPoint) {
		listener.activity.handleBackAction();
	}
}
