package cn.ixneto.appring.bitmapcache.listener;

public interface AvatarUpdateListener {

    void onUpdate();
}
