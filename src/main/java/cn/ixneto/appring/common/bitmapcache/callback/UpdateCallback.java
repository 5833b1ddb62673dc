/*
 * Callback interface whose single onUpdate method takes no arguments and returns nothing.
 */
package cn.ixneto.appring.common.bitmapcache.callback;

public interface UpdateCallback {
    void onUpdate();
}
