/*
 * Contract for refreshing network state and reporting whether the state could be read.
 */
package cn.ixneto.appring.app.startup;

public interface NetworkCheck {

    /**
     * 刷新网络状态
     *
     * @return true:成功获取网络状态，false:无法获取
     */
    boolean checkNetwork();
}
