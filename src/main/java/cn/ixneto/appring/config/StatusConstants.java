/*
 * Three status codes, zero, one and three; no two is defined.
 */
package cn.ixneto.appring.config;

public class StatusConstants {

    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_THREE = 3;


}
