/*
 * Builds a fixed 39-byte command frame: the constructor copies a string's platform-charset bytes
 * into a zero-padded 32-byte payload, and toBytes writes command, length, version, flags,
 * reserved, then the payload.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.utils.ByteUtils;

public class CommandPacket {
    private short command;
    private short length;
    private byte version;
    private byte flags;
    private byte reserved;
    private byte[] payload;

    public CommandPacket(short command, String payload) {
        this.payload = new byte[32];
        this.command = command;
        version = 0x03;
        if (payload != null) {
            byte[] datas = payload.getBytes();
            // Counts the three single-byte header fields plus the encoded bytes, so "abc" gives 6;
            // a string over 32 bytes makes the copy throw ArrayIndexOutOfBoundsException.
            length = (short) (datas.length + 3);
            for (int i = 0; i < datas.length; i++) {
                this.payload[i] = datas[i];
            }
        } else {
            length = 0;
        }
    }

    public byte[] toBytes () {
        byte[] headerCommand = ByteUtils.shortToBytes(command);
        byte[] headerLength = ByteUtils.shortToBytes(length);
        // Three header bytes and 32 payload bytes leave four for the two shorts; flags and
        // reserved are never assigned, so they stay 0.
        byte[] datas = new byte[39];
        int j = 0;
        for (int i = 0; i < headerCommand.length; i++) {
            datas[j++] = headerCommand[i];
        }
        for (int i = 0; i < headerLength.length; i++) {
            datas[j++] = headerLength[i];
        }
        datas[j++] = version;
        datas[j++] = flags;
        datas[j++] = reserved;
        for (int i = 0; i < payload.length; i++) {
            datas[j++] = payload[i];
        }
        return datas;
    }
}
