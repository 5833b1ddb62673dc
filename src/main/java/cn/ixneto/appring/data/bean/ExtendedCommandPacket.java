/*
 * Builds a 41-byte extended command frame: the constructor stores three parameter bytes and copies
 * a string's bytes into a zero-padded 32-byte payload, and toBytes writes command and length, then
 * the parameter and header bytes in a fixed order, then the payload.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.utils.ByteUtils;

public class ExtendedCommandPacket {
    private short command;
    private short length;
    private byte paramSecond;
    private byte paramThird;
    private byte paramFirst;
    private byte flags;
    private byte reserved;
    private byte[] payload;

    public ExtendedCommandPacket(short command, byte paramFirst, byte paramSecond, byte paramThird, String payload) {
        this.payload = new byte[32];
        this.command = command;
        this.paramSecond = paramSecond;
        this.paramFirst= paramFirst;
        this.paramThird = paramThird;
        if (payload != null) {
            byte[] datas = payload.getBytes();
            // Counts five single-byte fields plus the encoded bytes, so "ab" gives 7; null gives 0
            // though a full frame is still written, and more than 32 bytes throws.
            length = (short) (datas.length + 5);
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
        byte[] datas = new byte[41];
        int j = 0;
        for (int i = 0; i < headerCommand.length; i++) {
            datas[j++] = headerCommand[i];
        }
        for (int i = 0; i < headerLength.length; i++) {
            datas[j++] = headerLength[i];
        }
        // Output order differs from constructor order: paramSecond, flags, reserved, paramFirst,
        // paramThird; flags and reserved are never assigned, so always 0.
        datas[j++] = paramSecond;
        datas[j++] = flags;
        datas[j++] = reserved;
        datas[j++] = paramFirst;
        datas[j++] = paramThird;
        for (int i = 0; i < payload.length; i++) {
            datas[j++] = payload[i];
        }
        return datas;
    }
}
