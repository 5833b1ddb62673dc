/*
 * Event of type CONFERENCE_JOIN reporting the join outcome, a numeric code and the conference id;
 * the constructor's id parameter fills conferenceId.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

public class ConferenceJoinEvent extends JCEvent {
    public boolean success;
    public int code;
    public String conferenceId;

    public ConferenceJoinEvent(boolean success, int code, String id) {
        super(EventType.CONFERENCE_JOIN);
        this.success = success;
        this.code = code;
        this.conferenceId = id;
    }
}
