/*
 * Two integer mode codes, one and two, kept in this class.
 */
package cn.ixneto.appring.config;

public class GenderConstants {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
}
