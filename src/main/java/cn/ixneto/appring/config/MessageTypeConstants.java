/*
 * Three message type codes stored as bytes, numbered one to three.
 */
package cn.ixneto.appring.config;

public class MessageTypeConstants {

    public static final byte MESSAGE_TYPE_ONE = 1;
    public static final byte MESSAGE_TYPE_TWO = 2;
    public static final byte MESSAGE_TYPE_THREE = 3;

}
