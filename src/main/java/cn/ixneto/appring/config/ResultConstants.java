/*
 * Three integer result codes numbered zero, one and two.
 */
package cn.ixneto.appring.config;

public class ResultConstants {

    public static final int RESULT_ZERO = 0;
    public static final int RESULT_ONE = 1;
    public static final int RESULT_TWO =2;
}
