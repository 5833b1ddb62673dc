/*
 * Event of type LOGIN carrying the login outcome and its numeric code.
 */
package cn.ixneto.appring.zenrimex.JCWrapper.JCEvent;

/**
 * Login Event
 */

public class LoginEvent extends JCEvent {
    public boolean success;
    public int code;

    public LoginEvent(boolean success, int code) {
        super(EventType.LOGIN);
        this.success = success;
        this.code = code;
    }
}
