/*
 * Event of type ACCOUNT_QUERY_USER_STATUS carrying whether the user status query succeeded and the
 * returned account items, as public fields.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCAccountItem;

import java.util.List;

public class AccountUserStatusEvent extends JCEvent {
    public boolean success;
    public List<JCAccountItem> accountItems;

    public AccountUserStatusEvent(boolean success, List<JCAccountItem> accountItems) {
        super(EventType.ACCOUNT_QUERY_USER_STATUS);
        this.success = success;
        this.accountItems = accountItems;
    }
}
