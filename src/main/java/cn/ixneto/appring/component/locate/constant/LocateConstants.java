/*
 * Integer codes for single versus continuous locating modes.
 */
package cn.ixneto.appring.component.locate.constant;

public class LocateConstants {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_CONTINUOUS = 1;
}
