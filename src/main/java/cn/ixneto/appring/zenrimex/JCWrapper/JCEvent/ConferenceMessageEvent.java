/*
 * Event of type CONFERENCE_MESSAGE_RECEIVED holding the sender, conference id and message text;
 * the constructor takes them in field order.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

public class ConferenceMessageEvent extends JCEvent {
    public String sender;
    public String conferenceId;
    public String message;

    public ConferenceMessageEvent(String sender, String conferenceId, String message) {
        super(EventType.CONFERENCE_MESSAGE_RECEIVED);
        this.sender = sender;
        this.conferenceId = conferenceId;
        this.message = message;
    }
}
