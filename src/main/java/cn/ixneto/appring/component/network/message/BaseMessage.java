/*
 * Builds outgoing socket messages. Each subclass supplies encode(), while this base keeps the id,
 * type code and payload given at construction, plus send bookkeeping (retry count, timestamp,
 * enabled flag) that callers set and read. toBytes() writes a header and then the payload in the
 * device's native byte order. log() writes under a per-class tag, which subclasses may replace
 * with their own.
 */
package cn.ixneto.appring.component.network.message;

import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseMessage {

    private TelephonyManager telephonyManager;
    public String label;
    /**
     * This is evaluated on each instance, so a subclass object logs under the subclass's simple
     * name rather than under BaseMessage.
     */
    private String tag = this.getClass().getSimpleName();
    protected int retryCount = 0;
    protected long timestamp = 0;
    protected boolean enabled = true;

    protected int messageId;
    protected short type;
    protected byte[] payload;
    protected static final int headerSize = 4; // (short)type + (short)total size

    public BaseMessage(int messageId, short type, byte[] payload) {
        this.messageId = messageId;
        this.type = type;
        this.payload = payload;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the UTF-8 bytes of str, which can number more than str.length() for non-ASCII text
     * (one "é" gives two bytes). Returns null if the charset lookup fails, and a null str throws.
     */
    public byte[] stringToBytes(String str) {
        byte[] byteSend = new byte[str.length()];
        try {
            byte[] srcBuff = str.getBytes("utf-8");
            //将字符串解码为指定字符集的字节序列
            byteSend = srcBuff;
            log("stringToByte   " + byteSend.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            log("stringToByte   UnsupportedEncodingException");
            return null;
        }
        return byteSend;
    }
    public int getMessageId() {
        return messageId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public short getType() {
        return type;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] toBytes() {
        // The length field counts the 4 header bytes and the payload but not the 4-byte id. It is
        // a short, so a payload over 32763 bytes wraps it.
        short length = (short) (headerSize + payload.length);
        // The extra headerSize makes room for the int id, so the buffer is filled exactly: a
        // 10-byte payload gives length 14 and an 18-byte buffer.
        ByteBuffer buffer = ByteBuffer.allocate(headerSize + length);
        // Native order depends on the device, so the receiving end must read the frame in that
        // same order.
        buffer.order(ByteOrder.nativeOrder());

        buffer.putShort(this.type);
        buffer.putShort(length);
        buffer.putInt(messageId);
        buffer.put(this.payload);

        return buffer.array();
    }

    /**
     * Formats the current time as eight digits (year, month, day) in the default time zone.
     */
    public String getDateString() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(date);
    }

    public void log(String msg) {
        Log.i(tag, msg);
    }

    /**
     * Encode the message to be sent.
     * @return bytes.
     */
    public abstract byte[] encode();
}
