/*
 * Event of type CONFERENCE_STOP carrying a success flag and a numeric reason for the stop.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

public class ConferenceStopEvent extends JCEvent {
    public boolean success;
    public int reason;

    public ConferenceStopEvent(boolean success, int reason) {
        super(EventType.CONFERENCE_STOP);
        this.success = success;
        this.reason = reason;
    }
}
