/*
 * Creates outgoing messages by type code: 100 gives a LongMessage, 101 gives a ShortMessage, and
 * any other code returns null.
 */
package cn.ixneto.appring.component.network.message;

public class MessageFactory {

    private static int sequence = 0;

    public static BaseMessage create(short type, byte[] payload) {
        BaseMessage message = null;
        // The shared counter rises before the switch, so ids start at 1, and a call with an
        // unknown type still uses one up.
        sequence += 1;
        switch (type) {
            case 100:
                message = new LongMessage(sequence, type, payload);
                break;
            case 101:
                message = new ShortMessage(sequence, type, payload);
                break;
            default:
                break;
        }
        return message;
    }

    public MessageFactory() {

    }
}
