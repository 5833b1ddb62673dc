package com.zenrimex.cloud;

public interface JCClientCallback {
    void onLogin(boolean success, int reason);

    void onLogout(int reason);

    void onClientStateChange(int curState, int preState);
}
