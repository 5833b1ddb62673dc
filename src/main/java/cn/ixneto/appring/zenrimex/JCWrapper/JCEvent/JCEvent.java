package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

/**
 * What JCManager posts on the EventBus; subclasses carry the details of their type.
 */
public class JCEvent {
    public enum EventType {
        LOGIN,
        LOGOUT,
        CLIENT_STATE_CHANGE,
        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_UI,
        CALL_MESSAGE_RECEIVED,
        MESSAGE,
        STORAGE,
        ACCOUNT_QUERY_USER_STATUS,
        CONFERENCE_JOIN,
        CONFERENCE_STOP,
        CONFERENCE_QUERY,
        CONFERENCE_MESSAGE_RECEIVED
    }

    private final EventType eventType;

    public JCEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
