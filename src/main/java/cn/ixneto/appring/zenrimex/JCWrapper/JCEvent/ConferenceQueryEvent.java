/*
 * Event of type CONFERENCE_QUERY with a result code, a success flag, a count and the channel info.
 * Its constructor takes code before success, while the other events here that carry a success flag
 * take it first.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

import com.zenrimex.cloud.JCMediaChannelQueryInfo;

public class ConferenceQueryEvent extends JCEvent {
    public int code;
    public boolean success;
    public int count;
    public JCMediaChannelQueryInfo channelInfo;

    public ConferenceQueryEvent(int code, boolean success,
                                int count, JCMediaChannelQueryInfo channelInfo) {
        super(EventType.CONFERENCE_QUERY);
        this.code = code;
        this.success = success;
        this.count = count;
        this.channelInfo = channelInfo;
    }
}
