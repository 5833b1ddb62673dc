package com.zenrimex.cloud;

public interface JCCallCallback {
    void onCallItemAdd(JCCallItem item);

    void onCallItemUpdate(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason);
}
