/*
 * Encodes a fixed 73-byte frame. Only the first 8 bytes are written: the type given at
 * construction, the constant MESSAGE_TYPE, then the id. The other 65 bytes stay zero, and the
 * payload is not copied in. log() uses this class's own tag.
 */
package cn.ixneto.appring.component.network.message;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class LongMessage extends BaseMessage{
    public static final short MESSAGE_TYPE = 0x45;
    private String tag = "jdoe" + LongMessage.class.getSimpleName();

    public LongMessage(int messageId, short type, byte[] payload) {
        super(messageId, type, payload);
    }

    @Override
    public void log(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public byte[] encode() {
        ByteBuffer buffer = ByteBuffer.allocate(73);
        buffer.order(ByteOrder.nativeOrder());
        buffer.putShort(this.type);
        buffer.putShort(MESSAGE_TYPE);
        buffer.putInt(this.messageId);
        log("send Message " + Arrays.toString(buffer.array()));

        return buffer.array();
    }
}
