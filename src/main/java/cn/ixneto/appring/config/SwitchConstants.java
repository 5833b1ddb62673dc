/*
 * On and off switch codes, where off is two rather than zero.
 */
package cn.ixneto.appring.config;

public class SwitchConstants {

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 2;
}
