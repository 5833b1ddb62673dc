package cn.ixneto.appring.app;

/**
 * 专门设置应用内部的标志。
 */
public class AppFlags {

    /**
     * 开启调试模式
     */
    public static final boolean DEBUG_MODE = false;
}
