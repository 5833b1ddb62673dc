/*
 * Event of type MESSAGE pairing a success flag with the JCMessageChannelItem it concerns.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCMessageChannelItem;

/**
 * Message event
 */

public class MessageEvent extends JCEvent {
    public boolean success;
    public JCMessageChannelItem item;

    public MessageEvent(boolean success, JCMessageChannelItem item) {
        super(EventType.MESSAGE);
        this.success = success;
        this.item = item;
    }
}
