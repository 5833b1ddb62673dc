/*
 * Opens a chat screen when a chat-list row is tapped, then clears that row's unread state. onClick
 * wraps the click in a join point and passes it to dispatchClick. dispatchClick drops the tap when
 * it finds no View argument, or when DoubleClickChecker reports a repeat within 300 ms; otherwise
 * it calls handleClick. The listener carries the row's adapter, child, position, holder and unread
 * count as they were when it was built.
 */
package cn.ixneto.appring.chat.adapter;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.chat.FamilyTalkActivity;
import cn.ixneto.appring.ui.chat.PrivateTalkActivity;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.umeng.analytics.MobclickAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ChatOpenClickListener implements View.OnClickListener {
    final ChatListAdapter owner;
    final ChildTrackInfo childInfo;
    /**
     * position and count are fixed at construction. handleClick uses position as the key in the
     * owner's unreadCounts and count as the amount to take off the stored voice total.
     */
    final int position;
    final int count;
    final ChatListAdapter.ChatListViewHolder holder;
    private static JoinPoint.StaticPart joinPoints;

    ChatOpenClickListener(ChatListAdapter owner, ChildTrackInfo childInfo, int position, ChatListAdapter.ChatListViewHolder holder, int count) {
        this.owner = owner;
        this.childInfo = childInfo;
        this.position = position;
        this.holder = holder;
        this.count = count;
    }

    static {
        initJoinPoints();
    }

    // Static join point used by the click aspect woven into onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("ChatMenuAdapter.java", ChatOpenClickListener.class);
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.adapter.ChatMenuAdapter$2", "android.view.View", "v", "", "void"), 160);
    }

    @Override
    public void onClick(View v) {

        JoinPoint joinPoint = Factory.makeJP(joinPoints, this, this, v);
        dispatchClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }

    private static final void dispatchClick(ChatOpenClickListener listener, View v, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View target = null;
        // The first View among the join point's arguments is the debounce target; for this onClick
        // that is the tapped view.
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                target = (View) arg;
                break;
            }
        }
        //防止暴力连击引发错误
        if (target == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick(target, 300L)) {
            handleClick(listener, v, proceedingJoinPoint);
        }
    }

    private static final void handleClick(ChatOpenClickListener listener, View v, JoinPoint joinPoint) {
        // isChatFlag chooses FamilyTalkActivity over PrivateTalkActivity. Both branches log the
        // same analytics event and pass the child under the extra "childInfo".
        if (listener.childInfo.isChatFlag()) {
            MobclickAgent.onEvent(listener.owner.context, "ClickChatListGotoChat");
            Intent intent = new Intent(listener.owner.context, FamilyTalkActivity.class);
            intent.putExtra("childInfo", listener.childInfo);
            listener.owner.context.startActivity(intent);
        }else {
            MobclickAgent.onEvent(listener.owner.context, "ClickChatListGotoChat");
            Intent intent = new Intent(listener.owner.context, PrivateTalkActivity.class);
            intent.putExtra("childInfo", listener.childInfo);
            listener.owner.context.startActivity(intent);
        }
        // Zeroing the row's count and hiding its badge here means the row shows no unread number
        // even before the list is rebound.
        listener.owner.unreadCounts.put(listener.position, 0);
        listener.holder.countView.setVisibility(View.GONE);
        // The key is the user id followed by the suffix, so user 42 gives "42Voice_Num_Key" and
        // each account keeps its own total.
        String key = String.format("%d%s", DataManager.getInstance().getLoginResponse().getUserId(), "Voice_Num_Key");
        int num = PreferenceUtils.getInt3("sp_jpush_name", key, 0);
        // Only subtract when the stored total covers this row's count: stored 5 with count 2
        // becomes 3, while stored 1 with count 2 is left unchanged instead of going negative.
        if (num >= listener.count) {
            PreferenceUtils.putInt2("sp_jpush_name", key, num - listener.count);
        }
    }
}
