/*
 * Checked exception for chat failures, built from a message, a cause or both and passed straight
 * to Exception.
 */
package cn.ixneto.appring.component.exception;

public class ChatException extends Exception {

    public ChatException(String message) {
        super(message);
    }

    public ChatException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChatException(Throwable cause) {
        super(cause);
    }
}
