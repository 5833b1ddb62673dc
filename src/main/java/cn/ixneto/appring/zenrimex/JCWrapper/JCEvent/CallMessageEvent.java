/*
 * Event of type CALL_MESSAGE_RECEIVED carrying the sender, the content and the JCCallItem of the
 * call it came with, all as public fields.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCCallItem;

public class CallMessageEvent extends JCEvent {
    public String sender;
    public String content;
    public JCCallItem callItem;

    public CallMessageEvent(String sender, String content, JCCallItem callItem) {
        super(EventType.CALL_MESSAGE_RECEIVED);
        this.sender = sender;
        this.content = content;
        this.callItem = callItem;
    }
}
