/*
 * Persists the login response, child list and current child as Gson JSON strings in the DataSpName
 * preferences, and restores them into DataManager. The eager singleton registers itself as a
 * children and current-child observer when it is built, so DataManager change notifications are
 * written to storage. recoverData restores login, then children, then the current child, because
 * the current child is matched against the restored list by childId. onUpdate starts a thread that
 * decodes cached avatars for the stored children and puts them into DataManager.
 */
package cn.ixneto.appring.preferences;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.bitmapcache.MemoryBitmapCache;
import cn.ixneto.appring.bitmapcache.listener.AvatarUpdateListener;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.common.track.observer.contract.ChildrenObserver;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.utils.BitmapUtils;
import cn.ixneto.appring.utils.PreferenceUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 持久化登录信息与儿童信息，并可将其恢复到DataManager
 */
public class TrackingDataStore implements ChildrenObserver,CurrentChildObserver,AvatarUpdateListener{

    private  static final String TAG = "e";

    public static final String KEY_LOGIN_RESPONSE = "KeyLoginResponse";
    public static final String KEY_CHILDREN_INFO = "KeyChildrenInfo";
    public static final String KEY_CURRENT_CHILD_INFO = "KeyCurrentChildInfo";
    public static final String SP_NAME = "DataSpName";

    public static final TrackingDataStore INSTANCE = new TrackingDataStore();

    public static TrackingDataStore getInstance() {
        return INSTANCE;
    }


    /**
     * 恢复儿童列表时置位，使随后的一次儿童列表变更通知不再重复保存儿童信息
     */
    private boolean skipNextChildrenSave = false;
    private Gson gson = new Gson();

    private TrackingDataStore() {
        DataManager.getInstance().registerChildrenObserver(this);
        DataManager.getInstance().registerCurrentChildObserver(this);
    }

   /**
    * Reads children from storage, not from DataManager; for each child whose image URL has a
    * cached bitmap, stores an avatar made by BitmapUtils.toAvatar in DataManager.
    */
   final void prepareAvatars() {
        Logger.log(TAG, "start to prepare");
        List<ChildTrackInfo> childTrackInfos = loadChildren();
        // A missing or empty stored list ends the method before any cache lookup.
        if (childTrackInfos == null || childTrackInfos.size() < 1) return;
        //预加载头像
        MemoryBitmapCache avatarBitmapCache = AvatarBitmapCache.getInstance();
        Bitmap rawBitmap = null;
        for (ChildTrackInfo c : childTrackInfos) {
            if (c == null) continue;
            // A child with a null image URL gets null from AvatarBitmapCache.get and is skipped.
            rawBitmap = avatarBitmapCache.get(c.getImageUrl());
            if (rawBitmap != null) {
                Logger.log(TAG, "rawBitmap is not null");
                DataManager.getInstance().putAvatar(c.getImageUrl(), BitmapUtils.toAvatar(rawBitmap));
                // The raw bitmap is recycled once converted, so only the avatar made from it may
                // be used afterwards.
                rawBitmap.recycle();
            }
        }
        Logger.log(TAG, "end of prepare");
    }



    /**
     * 恢复儿童信息
     */
    private void restoreChildren() {
        // Set before setChildTrackInfos so the flag is already up when the resulting
        // onChildrenUpdated call arrives and would otherwise write the just-loaded list back.
        skipNextChildrenSave = true;
        DataManager.getInstance().setChildTrackInfos(loadChildren());
    }

    /**
     * 恢复当前儿童,需预先执行 {@link #restoreChildren()}
     */
    private void restoreCurrentChild() {
        final ChildTrackInfo storedChild = loadCurrentChildInfo();
        if (storedChild == null) return;
        Logger.log(TAG, "storedInfo:" + storedChild);
        //查找对应childId的child信息
        List<ChildTrackInfo> childTrackInfos = DataManager.getInstance().getChildTrackInfos();
        // Also returns when no child has the stored childId, leaving the current child unchanged.
        if (childTrackInfos == null) return;
        for (ChildTrackInfo c : childTrackInfos) {
            if (c.getChildId() == storedChild.getChildId()) {
                DataManager.getInstance().setCurrentChildInfo(c);
                break;
            }
        }
    }

    private void restoreLoginResponse() {
        LoginResponse storeLoginResponse = loadLoginResponse();
        // A null result from loadLoginResponse is passed through as is.
        DataManager.getInstance().setLoginResponse(storeLoginResponse,false);
    }

    public void saveCurrentChildInfo(ChildTrackInfo currentChildInfo) {
        Logger.log(TAG, "saveCurrentChildInfo");
        if (currentChildInfo == null) return;
        String currentChildString = toJson(currentChildInfo);
        PreferenceUtils.put(SP_NAME, KEY_CURRENT_CHILD_INFO, currentChildString);
    }

    public LoginResponse loadLoginResponse() {
        String loginResponseJson = PreferenceUtils.getStringOrEmpty(SP_NAME, KEY_LOGIN_RESPONSE);
        // A missing or empty stored string returns null instead of being handed to Gson.
        if (TextUtils.isEmpty(loginResponseJson)) return null;

        return gson.fromJson(loginResponseJson, LoginResponse.class);
    }

    /**
     * 恢复登录信息及儿童缓存数据
     */
    public void recoverData() {
        Logger.log(TAG, "recoverData");
        restoreLoginResponse();//恢复登录信息
        restoreChildren();//恢复儿童列表
        restoreCurrentChild();//恢复当前儿童
    }

    public <T> String toJson(T object) {
        return gson.toJson(object);
    }

    public void saveLoginResponse(LoginResponse loginResponse) {
        Logger.log(TAG, "saveLoginResponse");
        if (loginResponse == null) return;
        PreferenceUtils.put(SP_NAME, KEY_LOGIN_RESPONSE, toJson(loginResponse));
    }

    public ChildTrackInfo loadCurrentChildInfo() {
        String currentChildInfoJson = PreferenceUtils.getStringOrEmpty(SP_NAME, KEY_CURRENT_CHILD_INFO);
        if (TextUtils.isEmpty(currentChildInfoJson)) return null;
        return gson.fromJson(currentChildInfoJson, ChildTrackInfo.class);
    }

    public List<ChildTrackInfo> loadChildren() {
        String childrenInfoJson = PreferenceUtils.getStringOrEmpty(SP_NAME, KEY_CHILDREN_INFO);
        if (TextUtils.isEmpty(childrenInfoJson)) return null;
        // The TypeToken subclass keeps the List<ChildTrackInfo> element type, which a plain
        // List.class would lose, so Gson builds ChildTrackInfo objects rather than maps.
        Type type = new ChildListTypeToken(this).getType();
        return gson.fromJson(childrenInfoJson, type);
    }

    public void saveChildren(List<ChildTrackInfo> childTrackInfos) {
        Logger.log(TAG, "save childTrackInfos");
        // A null list keeps the previously stored value, while an empty list is stored as "[]".
        if (childTrackInfos == null) return;
        PreferenceUtils.put(SP_NAME, KEY_CHILDREN_INFO, gson.toJson(childTrackInfos));
    }


    public void restoreIfNeeded(Bundle savedInstanceState) {
        List<ChildTrackInfo> childTrackInfos =
                DataManager.getInstance().getChildTrackInfos();

        // Recovery runs only with a non-null saved state and no children in DataManager; on a
        // launch with a null bundle it is skipped even if storage holds data.
        if (savedInstanceState != null && (childTrackInfos == null || childTrackInfos.size() < 1)) {
            recoverData();
        }
    }

    @Override
    public void onCurrentChildChanged(ChildTrackInfo currentChildInfo) {
        Logger.log(TAG, "updateCurrentChild");
        // A null current child is not stored, so the last saved child stays in storage.
        saveCurrentChildInfo(currentChildInfo);
    }

    @Override
    public void onUpdate() {
        ChildPrepareTask prepareTask = new ChildPrepareTask(this);
        // Each notification starts its own thread, and nothing waits for it to finish.
        new Thread(prepareTask).start();
    }

    @Override
    public void onChildrenUpdated(List<ChildTrackInfo> childTrackInfos) {
        Logger.log(TAG, "updateChilren");
        // The flag is used up by one notification, so later child list changes are saved again.
        if (skipNextChildrenSave) {
            skipNextChildrenSave = false;
            return;
        }
        saveChildren(childTrackInfos);
    }

}
