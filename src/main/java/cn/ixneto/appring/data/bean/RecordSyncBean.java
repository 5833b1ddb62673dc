/*
 * Decodes one variable-length record from a byte buffer, starting at a given offset. The record
 * opens with a length byte, a voice file id, a family index and two reserved bytes, followed by
 * phone-number bytes up to the record's length. Copying stops at the end of the buffer, so a short
 * buffer gives a shorter phone array instead of an exception. The five header reads still need
 * offset + 4 to be inside the buffer. Each phone byte index is logged through Logger.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.common.log.Logger;

import java.io.Serializable;

public class RecordSyncBean implements Serializable {

    private byte len;
    private byte voiceFileId;  //fileIndex
    private byte familyIndex;
    private byte reserve0;
    private byte reserve1;
    private byte[] phoneNumArray;
    private static final String TAG = RecordSyncBean.class.getSimpleName();

    public RecordSyncBean(byte[] datas, int offset) {
        // len is a signed byte, so raw values from 0x80 upward become negative; end then falls
        // before j and the phone array comes out empty.
        len = (byte) (datas[offset] & 0xFF);
        Logger.log(TAG, "len=" + len);
        voiceFileId = (byte) (datas[offset + 1] & 0xFF);
        familyIndex = (byte) (datas[offset + 2] & 0xFF);
        reserve0 = (byte) (datas[offset + 3] & 0xFF);
        reserve1 = (byte) (datas[offset + 4] & 0xFF);
        int j = offset + 5;
        // len covers the 5 header bytes as well
        int end = Math.min(offset + len, datas.length);
        // For example, offset 0 and len 12 on a 20-byte buffer give end 12 and a 7-byte array from
        // indices 5 to 11. On a 10-byte buffer, end is 10 and only 5 bytes are copied. Math.max
        // keeps the size at 0 when len is below 5.
        phoneNumArray = new byte[Math.max(0, end - j)];
        for (int i = j; i < end; i++) {
            Logger.log(TAG, "i=" + i);
            phoneNumArray[i - j] = (byte) (datas[i] & 0xFF);
        }
    }

    public byte getFamilyIndex() {
        return familyIndex;
    }

    public byte getLen() {
        return len;
    }

    public byte[] getPhoneNumArray() {
        return phoneNumArray;
    }

    public byte getReserve0() {
        return reserve0;
    }

    public byte getReserve1() {
        return reserve1;
    }

    public byte getVoiceFileId() {
        return voiceFileId;
    }

    public void setFamilyIndex(byte familyIndex) {
        this.familyIndex = familyIndex;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public void setPhoneNumArray(byte[] phoneNumArray) {
        this.phoneNumArray = phoneNumArray;
    }

    public void setReserve0(byte reserve0) {
        this.reserve0 = reserve0;
    }

    public void setReserve1(byte reserve1) {
        this.reserve1 = reserve1;
    }

    public void setVoiceFileId(byte voiceFileId) {
        this.voiceFileId = voiceFileId;
    }
}
