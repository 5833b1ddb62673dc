/*
 * When the members control is tapped, it drops null views and repeat taps within 300 ms, logs an
 * analytics event and opens ChatFamilyListActivity for the activity's current child.
 */
package cn.ixneto.appring.ui.chat;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

import com.umeng.analytics.MobclickAgent;

/**
 * 点击出现用户列表
 * 
 */
class ShowMembersClickListener implements View.OnClickListener
{

	final FamilyTalkActivity activity;

	ShowMembersClickListener(FamilyTalkActivity familyTalkActivity) {
		this.activity = familyTalkActivity;
	}

	@Override
    public void onClick(View v)
    {
		// 过滤空视图和300毫秒内的重复点击
		if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
			return;
		}
		MobclickAgent.onEvent(activity, "ClickChatShowMembers");
	  Intent i = new Intent(activity,ChatFamilyListActivity.class);
	  // The activity's childId is passed on so the member list shows that child's family.
	  i.putExtra("childId",activity.childId);
	  // Started without a request code, so no result comes back to the chat screen.
	  activity. startActivity(i);

    }

}
