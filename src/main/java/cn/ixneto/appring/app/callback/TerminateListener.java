package cn.ixneto.appring.app.callback;

/**
 * app退出监听
 */
public interface TerminateListener {

    /**
     * 退出时触发
     */
    void onTerminate();
}
