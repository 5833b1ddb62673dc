package cn.ixneto.appring.callback;

/**
 * 选择Index的事件监听接口
 */
public interface OnIndexSelectListener {
    /**
     * 选择了Index
     */
    void onIndexSelected(int index);
}
