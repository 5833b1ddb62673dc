/*
 * Parses a byte buffer into a 7-byte little-endian header followed by variable-length records. The
 * header holds two 16-bit fields, two single bytes and an 8-bit record count, and each record is
 * handed to RecordSyncBean at its own offset. All parsing happens in the constructor, and the
 * getters and setters then expose or replace the stored values. A null or short buffer leaves an
 * empty array. A record list that ends early is trimmed, so the array holds only parsed records
 * with no null slots.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.common.log.Logger;

import java.io.Serializable;
import java.util.Arrays;

public class SyncNotifyInfoBean implements Serializable{

    private static final String TAG = SyncNotifyInfoBean.class.getSimpleName();

    /**uint16*/
    private short type;

    /**uint16*/
    private short len;

    private byte reserve0;

    private byte reserve1;

    /**uint8*/
    private byte totalVoiceNum;

    /**
     * After construction this is never null; it holds the parsed records in buffer order.
     */
    private RecordSyncBean[] recordSyncBeanArray;


    // Little-endian header, followed by records that each start with their own length byte
    public SyncNotifyInfoBean(byte[] data) {
        // Fewer than 7 bytes cannot hold the header, so every field stays zero and the array is
        // empty rather than null, letting callers loop over it without a check.
        if (data == null || data.length < 7) {
            Logger.log(TAG, "invalid sync notify data");
            recordSyncBeanArray = new RecordSyncBean[0];
            return;
        }
        // Low byte comes first, so bytes 0x34, 0x12 give 0x1234; the 0xFF and 0xFF00 masks stop a
        // negative byte from sign-extending into the other half.
        type = (short) ((data[0]&0xFF) | ((data[1]<<8)&0xFF00));
        len = (short) ((data[2]&0xFF) | ((data[3]<<8)&0xFF00));
        reserve0 = (byte) (data[4]&0xFF);
        reserve1 = (byte) (data[5]&0xFF);
        totalVoiceNum = (byte) (data[6]&0xFF);

        Logger.log(TAG, "totalVoiceNum=" +totalVoiceNum);

        // Masking reads the count as unsigned, so a stored byte of -1 means 255 records rather
        // than a negative array size.
        int voiceCount = totalVoiceNum & 0xFF;
        recordSyncBeanArray = new RecordSyncBean[voiceCount];

        int offset = 7;
        int singleLen;
        int index;
        for (index=0;index<voiceCount;index++){
            // Stops when the header promises more records than the buffer actually holds.
            if (offset >= data.length) {
                break;
            }
            singleLen = data[offset]&0xFF;
            Logger.log(TAG, "singleLen=" +singleLen);
            // A zero length would never move the offset forward. A length past the end of data
            // would start a record the buffer cannot hold. Fewer than five bytes left cannot hold
            // a record header. All of these stop parsing.
            if (singleLen <= 0 || singleLen > data.length - offset || data.length - offset < 5) {
                break;
            }
            recordSyncBeanArray[index] = new RecordSyncBean(data, offset);
            // The length byte counts the whole record starting at itself, so adding it lands on
            // the next record's length byte.
            offset += singleLen;
        }
        // For example, a count of 3 with only two records that fit leaves index at 2, and the
        // array is copied down to length 2.
        if (index < voiceCount) {
            Logger.log(TAG, "truncated sync notify data, parsed=" + index);
            recordSyncBeanArray = Arrays.copyOf(recordSyncBeanArray, index);
        }

    }

    public short getLen() {
        return len;
    }

    public RecordSyncBean[] getRecordSyncBeanArray() {
        return recordSyncBeanArray;
    }

    public byte getReserve0() {
        return reserve0;
    }

    public byte getReserve1() {
        return reserve1;
    }

    public byte getTotalVoiceNum() {
        return totalVoiceNum;
    }

    public short getType() {
        return type;
    }

    public void setLen(short len) {
        this.len = len;
    }

    public void setRecordSyncBeanArray(RecordSyncBean[] recordSyncBeanArray) {
        this.recordSyncBeanArray = recordSyncBeanArray;
    }

    public void setReserve0(byte reserve0) {
        this.reserve0 = reserve0;
    }

    public void setReserve1(byte reserve1) {
        this.reserve1 = reserve1;
    }

    public void setTotalVoiceNum(byte totalVoiceNum) {
        this.totalVoiceNum = totalVoiceNum;
    }

    public void setType(short type) {
        this.type = type;
    }
}
