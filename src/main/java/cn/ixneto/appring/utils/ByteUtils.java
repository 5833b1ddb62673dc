/*
 * Splits a short into two bytes, low byte first: 0x1234 gives {0x34, 0x12}.
 */
package cn.ixneto.appring.utils;

public class ByteUtils {
    public static byte[] shortToBytes(short n) {
        int num = n;
        byte[] b = new byte[2];
        for (int i=0; i < b.length; i++){
            b[i] = new Integer(num & 0xff).byteValue();
            num = num >> 8;
        }
        return b;
    }
}
