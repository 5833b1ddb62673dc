/*
 * Parses a fixed-layout notification byte array into fields. Bytes 0 to 3 give a 16-bit type and a
 * 16-bit length, low byte first. Then come single bytes for a2iType, status, two reserved values,
 * a file id or failure reason, and a times count, and bytes 10 to 13 hold the score. The
 * constructor reads indices 0 to 13, so the array must hold at least 14 bytes or
 * ArrayIndexOutOfBoundsException is thrown. Two static helpers read bytes 4 and 8 straight from a
 * raw array without building an object.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class RecordNotifyBean implements Serializable {

    private short type;
    private short len;
    private byte a2iType;
    private byte status;
    private byte reserve0;
    private byte reserve1;
    private byte voiceFileIdOrFailReasonId;   //成功为fileId
    private byte times;
    private byte[] score;

    /**
     * Masking with 0xFF and casting back to byte leaves the value unchanged, so a raw 0x9C still
     * comes back as -100; the array needs at least 5 bytes.
     */
    public static byte getCallbackA2iType(byte[] datas) {
        return (byte) (datas[4] & 0xFF);
    }

    /**
     * Reads the same slot the constructor stores as voiceFileIdOrFailReasonId; the array needs at
     * least 9 bytes.
     */
    public static byte getCallbackResonId(byte[] datas) {
        return (datas[8]);
    }

    public RecordNotifyBean(byte[] datas) {
        // Combines the bytes low byte first: datas[0]=0x34 and datas[1]=0x12 give 0x1234. The 0xFF
        // mask on the low byte stops sign extension; without it, a low byte of 0x80 would set all
        // the high bits.
        this.type = (short) ((short) (datas[0] & 0xFF) |
                (short) (((short) (datas[1] << 8)) & 0xFF00));

        // The length is built the same way from bytes 2 and 3; the constructor never compares it
        // with the array's actual size.
        this.len = (short) ((short) (datas[2] & 0xFF) |
                (short) (((short) (datas[3] << 8)) & 0xFF00));

        this.a2iType = (byte) (datas[4] & 0xFF);

        this.status = (byte) (datas[5] & 0xFF);

        this.reserve0 = (byte) (datas[6] & 0xFF);

        this.reserve1 = (byte) (datas[7] & 0xFF);

        this.voiceFileIdOrFailReasonId = (byte) (datas[8] & 0xFF);

        this.times = (byte) (datas[9] & 0xFF);

        // The four score bytes are copied as separate values and not combined into a number here.
        this.score = new byte[4];
        this.score[0] = (byte) (datas[10] & 0xFF);
        this.score[1] = (byte) (datas[11] & 0xFF);
        this.score[2] = (byte) (datas[12] & 0xFF);
        this.score[3] = (byte) (datas[13] & 0xFF);
    }

    public byte getA2iType() {
        return a2iType;
    }

    public short getLen() {
        return len;
    }

    public byte getReserve0() {
        return reserve0;
    }

    public byte getReserve1() {
        return reserve1;
    }

    /**
     * Returns the internal array itself, so changes made through it change this object.
     */
    public byte[] getScore() {
        return score;
    }

    public byte getStatus() {
        return status;
    }

    public byte getTimes() {
        return times;
    }

    public short getType() {
        return type;
    }

    public byte getVoiceFileIdOrFailReasonId() {
        return voiceFileIdOrFailReasonId;
    }

    public void setA2iType(byte a2iType) {
        this.a2iType = a2iType;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setReserve0(byte reserve0) {
        this.reserve0 = reserve0;
    }

    public void setReserve1(byte reserve1) {
        this.reserve1 = reserve1;
    }

    public void setScore(byte[] score) {
        this.score = score;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTimes(byte times) {
        this.times = times;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void setVoiceFileIdOrFailReasonId(byte voiceFileIdOrFailReasonId) {
        this.voiceFileIdOrFailReasonId = voiceFileIdOrFailReasonId;
    }
}
