/*
 * Holds a single integer flag constant with the value one.
 */
package cn.ixneto.appring.config;

public class FlagConstants {

    public static final int FLAG_ONE = 1;
}
