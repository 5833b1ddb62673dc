/*
 * Holds one shared default integer, zero, for fallback use.
 */
package cn.ixneto.appring.config;

public class DefaultConstants {

    public static final int DEFAULT_VALUE = 0;
}
