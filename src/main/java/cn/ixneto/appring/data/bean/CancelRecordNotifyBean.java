package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 * The watch's answer to a cancel-record command: the same 9-byte layout as DeleteRecordNotifyBean,
 * status at byte 5 (2 = cancel failed).
 */
public class CancelRecordNotifyBean implements Serializable {
    private byte status;

    public CancelRecordNotifyBean(byte[] buf) {
        this.status = (byte) ((int) buf[5] & 0xFF);
    }

    public byte getStatus() {
        return status;
    }
}
