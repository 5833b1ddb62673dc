/*
 * Handles the add button on FamilyListActivity, filtered through ViewClickAspect's repeat-click
 * check like the other click listeners. An accepted click either opens AddFamilyActivity for a
 * result, carrying the existing entries' names and numbers, or shows a toast when the list is
 * full. onClick builds the join point around v, onClickAdvice checks it with DoubleClickChecker,
 * and onClickBody does the work.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.k2.entity.FamilyBean;
import cn.ixneto.appring.utils.ToastUtils2;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FamilyListAddClickListener implements View.OnClickListener {
    final FamilyListActivity activity;

    FamilyListAddClickListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("FamilyListActivity.java", FamilyListAddClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FamilyListActivity$2", "android.view.View", "v", "", "void"), 80);
    }

    @Override
    public void onClick(View v) {
        JoinPoint j = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, j, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) j);
    }

    private static final void onClickAdvice(FamilyListAddClickListener listener, View v, JoinPoint j, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument decides whether the click is a fast repeat
        View view = null;
        for (Object o : proceedingJoinPoint.getArgs()) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        if (view == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(FamilyListAddClickListener listener, View v, JoinPoint j) {
        // The count comes from the adapter. With 9 entries the add screen opens and the lists
        // below get 9 elements each; with 10 or more only guardian_count_exceed is shown.
        if (listener.activity.familyAdapter.getCount() < 10) {
            ArrayList callNames = new ArrayList();
            ArrayList phoneNums = new ArrayList();
            ArrayList shortNums = new ArrayList();
            // Items are read in adapter order into three parallel lists, so index i in each list
            // belongs to the same FamilyBean. Every item must be a FamilyBean or the cast throws.
            for (int i = 0; i < listener.activity.familyAdapter.getCount(); i++) {
                FamilyBean bean = (FamilyBean) listener.activity.familyAdapter.getItem(i);
                callNames.add(bean.getCallName());
                phoneNums.add(bean.getPhoneNum());
                shortNums.add(bean.getShortNum());
            }
            MobclickAgent.onEvent(listener.activity, "ClickAddFamily");
            Intent addIntent = new Intent(listener.activity, AddFamilyActivity.class);
            addIntent.putExtra("GuardianNameList", callNames);
            addIntent.putExtra("GuardianPhoneList", phoneNums);
            addIntent.putExtra("GuardianShortPhoneList", shortNums);
            // Request code 1 differs from the 3 that FamilyListItemClickListener uses to open the
            // detail screen.
            listener.activity.startActivityForResult(addIntent, 1);
        } else {
            ToastUtils2.showShortToastRes(R.string.guardian_count_exceed);
        }
    }

}
