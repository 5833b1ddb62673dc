/*
 * Holds one decoded server reply: its type, id, result text and raw packet bytes. It gives
 * subclasses helpers that read a counted run of bytes from a ByteBuffer at its current position.
 * Each subclass turns the packet into a JSON string in toJson and reads its body through
 * readString.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public abstract class BaseResponse {
    protected short length;
    protected short type;
    protected int id;
    protected String result;
    protected byte[] payload;

    /**
     * Null until setContext is called; subclasses that start activities depend on it being set
     * first.
     */
    protected Context context;

    public BaseResponse(int id, short type, String result, byte[] payload) {
        this.type = type;
        this.result = result;
        this.id = id;
        this.payload = payload;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract String toJson();

    public String getResult() {
        return result;
    }

    public short getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads up to len bytes and decodes them as UTF-8. boundedLength caps the count, so a packet
     * shorter than its stated length gives a shorter string instead of an underflow from bb.get().
     */
    public String readString(ByteBuffer bb, int len) {
        String str = "";
        int count = boundedLength(bb, len);
        byte[] subStr = new byte[count];
        for (int i = 0; i < count; i++) {
            subStr[i] = bb.get();
        }

        try {
            Log.i("zhangsan", "byteToString  bytes length " + subStr.length);

            str = new String(subStr, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = "";
            Log.i("zhangsan", "byteToString  UnsupportedEncodingException ");
        }
        return str;
    }

    /**
     * Joins the signed decimal text of each byte with no separator, so bytes 1 and -2 give "1-2".
     */
    public String readByteString(ByteBuffer bb, int len) {
        StringBuffer stringBuffer = new StringBuffer();
        int count = boundedLength(bb, len);
        for (int i = 0; i < count; i++) {
            stringBuffer.append(Byte.toString(bb.get()));
        }
        return stringBuffer.toString();
    }

    /**
     * Clamps len to the range 0 to remaining: len -5 gives 0, and len 100 with 10 bytes left gives
     * 10.
     */
    private static int boundedLength(ByteBuffer bb, int len) {
        if (len < 0) {
            return 0;
        }
        return Math.min(len, bb.remaining());
    }

}
