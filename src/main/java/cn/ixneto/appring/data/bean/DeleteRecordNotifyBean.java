/*
 * Parses a fixed 9-byte reply into two 16-bit values followed by five single bytes; the setters
 * allow changing them afterwards.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class DeleteRecordNotifyBean implements Serializable {
    private short type;
    private short len;
    private byte a2iType;
    private byte status;
    private byte reserve0;
    private byte reserve1;
    private byte failReasonId;

    /**
     * Reads each short low byte first, so buf[0]=0x01 and buf[1]=0x02 give 0x0201, which is 513.
     * The buffer must hold at least 9 bytes or an ArrayIndexOutOfBoundsException is thrown. Bytes
     * past the ninth are ignored, and len is stored but not checked.
     */
    public DeleteRecordNotifyBean(byte[] buf){
        this.type = (short)(((int)buf[0]&0xFF) | (((int)buf[1] << 8)&0xFF00));
        this.len = (short)(((int)buf[2]&0xFF) | (((int)buf[3] << 8)&0xFF00));
        // Masking with 0xFF and casting back leaves each byte unchanged, so values above 0x7F read
        // back negative from the getters.
        this.a2iType = (byte)((int)buf[4]&0xFF);
        this.status = (byte)((int)buf[5]&0xFF);
        this.reserve0 = (byte)((int)buf[6]&0xFF);
        this.reserve1 = (byte)((int)buf[7]&0xFF);
        this.failReasonId = (byte)((int)buf[8]&0xFF);
    }

    public byte getA2iType() {
        return a2iType;
    }

    public byte getFailReasonId() {
        return failReasonId;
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

    public byte getStatus() {
        return status;
    }

    public short getType() {
        return type;
    }

    public void setA2iType(byte a2iType) {
        this.a2iType = a2iType;
    }

    public void setFailReasonId(byte failReasonId) {
        this.failReasonId = failReasonId;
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

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setType(short type) {
        this.type = type;
    }
}
