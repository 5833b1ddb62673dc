package cn.ixneto.appring.base.listener;

public interface SessionExceptionListener {

    void showSessionExceptionDialog();
}
