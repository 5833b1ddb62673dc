/*
 * Builds an outgoing start-record message. The constructor takes a message type, an option, a
 * mode, a sequence and an optional text content, and toBytes lays them out in a 41-byte array. The
 * array holds the bytes from ByteUtils.shortToBytes for the message type and the data length, then
 * mode, two reserved bytes, option, sequence, and finally the 32-byte content buffer.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.utils.ByteUtils;

public class StartRecordBean {
    private short messageType;
    private short dataLength;
    private byte mode;
    private byte reserve0;
    private byte reserve1;
    private byte option;
    private byte sequence;
    /**
     * A fixed 32-byte buffer: unused trailing bytes stay zero, and text longer than 32 bytes makes
     * the constructor's copy loop throw ArrayIndexOutOfBoundsException.
     */
    private byte content[] = new byte[32];

    public StartRecordBean(short messageType, byte option, byte mode, byte sequence, String content) {
        this.messageType = messageType;
        this.mode = mode;
        this.option = option;
        this.sequence = sequence;
        if (content == null) {
            this.dataLength = 0;
        } else {
            // getBytes uses the platform default charset, so the byte count depends on it; "abc"
            // gives 3 bytes and a dataLength of 8.
            byte[] bytes = content.getBytes();
            // The data length counts the content bytes plus 5, one each for mode, reserve0,
            // reserve1, option and sequence; null content leaves it at 0.
            this.dataLength = (short) (bytes.length + 5);
            for (int i = 0; i < bytes.length; i++) {
                this.content[i] = bytes[i];
            }
        }
    }

    public byte[] toBytes() {
        byte[] messageTypes = ByteUtils.shortToBytes(messageType);
        byte[] dataLengths = ByteUtils.shortToBytes(dataLength);
        // Sized for 2 + 2 bytes of type and length, the 5 single bytes and the 32 content bytes,
        // assuming shortToBytes returns two bytes each; index must end at exactly 41.
        byte contents[] = new byte[38 + 3];
        int index = 0;
        for (int i = 0; i < messageTypes.length; i++) {
            contents[index++] = messageTypes[i];
        }
        for (int i = 0; i < dataLengths.length; i++) {
            contents[index++] = dataLengths[i];
        }

        contents[index++] = mode;
        // reserve0 and reserve1 are never assigned in this class, so both are written as 0.
        contents[index++] = reserve0;
        contents[index++] = reserve1;
        contents[index++] = option;
        contents[index++] = sequence;
        for (int i = 0; i < content.length; i++) {
            contents[index++] = content[i];
        }
        return contents;
    }
}
