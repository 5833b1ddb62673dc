/*
 * Persists the login response, the children list and the selected child as Gson JSON in one
 * preference store, and feeds them back into DataManager on recovery. The constructor registers it
 * as an observer, so it writes the children list and the current child whenever DataManager
 * reports a change. recoverData restores the login first, then the children, then the current
 * child. Avatar preparation reads the stored list on a separate thread, rounds each cached bitmap
 * and hands it to DataManager.
 */
package cn.ixneto.appring.data;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.cache.BitmapLoader;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.common.track.observer.contract.ChildrenObserver;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.RoundedBitmapUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 *     A repository is responsible for struct, store and restore current app data.
 * </p>
 */
public class DataRepository implements ChildrenObserver, CurrentChildObserver {

    private static final String TAG = DataRepository.class.getSimpleName();
    /**
     * Eager singleton, so the observer registration in the constructor happens when the class is
     * first loaded.
     */
    public static final DataRepository INSTANCE = new DataRepository();

    private static final String SpName_Data = "DataSpName";
    private static final String KeyLoginResponse = "KeyLoginResponse";
    private static final String KeyCurrentChildInfo = "KeyCurrentChildInfo";
    private static final String KeyChildrenInfo = "KeyChildrenInfo";

    public static DataRepository getInstance(){
        return INSTANCE;
    }

    // Set while restoring, so the children update caused by the restore is not stored again.
    private boolean ignoreNextChildrenUpdate = false;

    private Gson gson;


    private DataRepository(){
        gson=new Gson();
        DataManager.getInstance().registerChildrenObserver(this);
        DataManager.getInstance().registerCurrentChildObserver(this);
    }

    public <T>String toJson(T t){
        return gson.toJson(t);
    }

    public void saveLoginResponse(LoginResponse loginResponse){
        Logger.log(TAG, "saveLoginResponse");
        // A null response is ignored, which leaves any previously stored one in place.
        if(loginResponse!=null){
            PreferenceUtils.putString2(SpName_Data, KeyLoginResponse, toJson(loginResponse));
        }
    }

    public LoginResponse loadLoginResponse(){
        LoginResponse loginResponse=null;
        String loginResponseJson=PreferenceUtils.getString3(SpName_Data, KeyLoginResponse);
        if(!TextUtils.isEmpty(loginResponseJson)){
            loginResponse=gson.fromJson(loginResponseJson, LoginResponse.class);
        }
        return loginResponse;
    }



    public void saveCurrentChildInfo(ChildTrackInfo info){
        Logger.log(TAG, "saveCurrentChildInfo");
        if(info!=null){
            PreferenceUtils.putString2(SpName_Data, KeyCurrentChildInfo, toJson(info));
        }
    }

    public ChildTrackInfo loadCurrentChildInfo(){
        ChildTrackInfo info=null;
        String infoJson=PreferenceUtils.getString3(SpName_Data, KeyCurrentChildInfo);
        if(!TextUtils.isEmpty(infoJson)){
            info=gson.fromJson(infoJson, ChildTrackInfo.class);
        }
        return info;
    }



    public void saveChildTrackInfos(List<ChildTrackInfo> childTrackInfos){
        Logger.log(TAG, "save childTrackInfos");
        if(childTrackInfos!=null){
            PreferenceUtils.putString2(SpName_Data, KeyChildrenInfo, gson.toJson(childTrackInfos));
        }
    }

    public List<ChildTrackInfo> loadChildTrackInfos(){
        List<ChildTrackInfo> trackInfos=null;
        String childrenJson=PreferenceUtils.getString3(SpName_Data, KeyChildrenInfo);
        // Missing or empty JSON returns null, not an empty list. The type token keeps the element
        // type, so the list holds ChildTrackInfo objects rather than generic maps.
        if(!TextUtils.isEmpty(childrenJson)){
            trackInfos=gson.fromJson(childrenJson, new ChildListTypeToken(this).getType());
        }
        return trackInfos;
    }

    public void recoverData(){
        Logger.log(TAG, "recoverData");
        // The order matters: restoreCurrentChild searches the list that restoreChildTrackInfos has
        // just put into DataManager.
        restoreLoginResponse();
        restoreChildTrackInfos();
        restoreCurrentChild();
    }

    private void restoreLoginResponse(){
        LoginResponse loginResponse=loadLoginResponse();
        DataManager.getInstance().setLoginResponse(loginResponse, false);
    }

    private void restoreChildTrackInfos(){
        ignoreNextChildrenUpdate =true;
        List<ChildTrackInfo> infos=loadChildTrackInfos();
        DataManager.getInstance().setChildTrackInfos(infos);
    }

    private void restoreCurrentChild(){
        ChildTrackInfo storedInfo=loadCurrentChildInfo();
        if(storedInfo!=null){
            Logger.log(TAG, "storedInfo:"+storedInfo);
            // Picks the matching object from DataManager's list rather than the deserialized copy,
            // so the current child is an element of that list. With no match, the current child is
            // left unchanged.
            List<ChildTrackInfo> currentChilds = DataManager.getInstance().getChildTrackInfos();
            for(ChildTrackInfo info:currentChilds){
                if(info.getChildId() ==storedInfo.getChildId()){
                    DataManager.getInstance().setCurrentChildInfo(info);
                    break;
                }
            }
        }
    }


    /**
     * Recovers only when the screen is recreated from saved state and DataManager holds no
     * children. For example, a null or size-0 list with a non-null bundle triggers it, while a
     * fresh start with a null bundle never does.
     */
    public void recoverIfEmpty(Bundle savedInstanceState){
        List<ChildTrackInfo> trackInfos = DataManager.getInstance().getChildTrackInfos();
        boolean hasNoData = ( trackInfos == null || trackInfos.size() < 1);
        if(savedInstanceState!=null&&hasNoData){
            recoverData();
        }
    }

    public void startPreparingAvatars(){
        // Each call starts a new thread that runs prepareAvatars.
        new Thread(new PrepareAvatarTask(this)).start();
    }

    final void prepareAvatars(){
        Logger.log(TAG, "start to prepare");
        // Reads the persisted list rather than DataManager's, so it covers the children as last
        // saved.
        List<ChildTrackInfo> trackInfos = loadChildTrackInfos();
        if(trackInfos!=null&&trackInfos.size()>=1){
            BitmapLoader loader = AvatarLoader.getInstance();
            for(ChildTrackInfo info:trackInfos){
                if(info!=null){
                    // Entries whose url has no cached bitmap are skipped, and loadBitmap returns
                    // null for a null url too.
                    Bitmap rawBitmap=loader.loadBitmap(info.getImageUrl());
                    if(rawBitmap!=null){
                        Logger.log(TAG,"rawBitmap is not null");
                        Bitmap avatar = RoundedBitmapUtils.toCircleBitmap(rawBitmap);
                        DataManager.getInstance().putAvatar(info.getImageUrl(), avatar);
                        // The raw bitmap is recycled once the circular copy exists. Only the
                        // rounded avatar is kept in DataManager, under the same url.
                        rawBitmap.recycle();
                    }
                }
            }
            Logger.log(TAG,"end of prepare");
        }
    }


    @Override
    public void onCurrentChildChanged(ChildTrackInfo currentChild) {
        Logger.log(TAG,"updateCurrentChild");
        // A null current child is not saved, so the previous selection stays stored.
        saveCurrentChildInfo(currentChild);
    }

    @Override
    public void onChildrenUpdated(List<ChildTrackInfo> children) {
        Logger.log(TAG,"updateChilren");
        // Only one update is skipped: the first update after the flag is raised clears it, and
        // later updates are saved.
        if(ignoreNextChildrenUpdate){
            ignoreNextChildrenUpdate =false;
        }else{
            saveChildTrackInfos(children);
        }
    }
}
