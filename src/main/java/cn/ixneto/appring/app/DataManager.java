/*
 * Holds app-wide session state in one eagerly created instance: the login response, the family
 * members' tracking list, the selected child, a city string and an in-memory avatar bitmap cache.
 * Setters and update methods take read-write locks and then push changes to registered observers
 * of the current child, the children list and avatars. Position, refresh and schedule updates go
 * both to the matching list entry and to currentChildInfo, which can be the same object. When
 * image URLs change, the avatar cache is cleared (except on the first call) and every avatar is
 * requested again through Volley, with AvatarLoadListener filling the cache back in.
 */
package cn.ixneto.appring.app;

import android.graphics.Bitmap;

import cn.ixneto.appring.guardian.ChildInfoComparator;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.common.track.observer.contract.AvatarObserver;
import cn.ixneto.appring.common.track.observer.contract.AvatarSubject;
import cn.ixneto.appring.common.track.observer.contract.ChildrenObserver;
import cn.ixneto.appring.common.track.observer.contract.ChildrenSubject;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildObserver;
import cn.ixneto.appring.common.track.observer.contract.CurrentChildSubject;
import cn.ixneto.appring.component.locate.data.RealPosBean;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.data.bean.LoginResponse;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.preferences.TrackingDataStore;

import com.android.volley.toolbox.ImageRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 全局数据的管理类
 */
public class DataManager implements Serializable, CurrentChildSubject, AvatarSubject, ChildrenSubject {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * 用户登录数据
     */
    private LoginResponse loginResponse;
    /**
     * 家庭成员数据
     */
    private List<ChildTrackInfo> childTrackInfos;
    /**
     * 当前用户选择的孩子
     */
    private ChildTrackInfo currentChildInfo;

    /**
     * 城市
     */
    private String city;

    /**
     * Observer lists are plain ArrayLists with no lock of their own; registration, removal and
     * notification change or iterate them directly on the caller's thread.
     */
    private List<CurrentChildObserver> mCurrentChildObservers = new ArrayList<>();
    private List<AvatarObserver> mAvatarObservers = new ArrayList<>();
    private List<ChildrenObserver> mChildrenObservers = new ArrayList<>();

    /**
     * 修改currentChildInfo的读写锁 完成之前请阻塞
     */
    private ReadWriteLock mChildRWLock = new ReentrantReadWriteLock();

    /**
     * 修改childTrackInfos的读写锁 完成之前请阻塞
     */
    private ReadWriteLock mChildrenRWLock = new ReentrantReadWriteLock();

    /**
     * 头像缓存的读写锁
     */
    private ReadWriteLock mAvatarCacheRWLock = new ReentrantReadWriteLock();

    /**
     * Keyed by image URL when filled through refreshAvatarCache and AvatarLoadListener; every
     * access goes through mAvatarCacheRWLock.
     */
    private Map<String, Bitmap> mAvatarCache = new HashMap<>();

    /**
     * Lets the first clearAvatarCache call pass without clearing; that call sets it to false for
     * good.
     */
    private boolean mIsFirst = true;


    /**
     * Created when the class is initialised, so getInstance always returns this same object.
     */
    private final static DataManager instance = new DataManager();

    /**
     * Returns the current instance.
     */
    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Returns null when nothing is stored for the key; the read lock lets lookups run alongside
     * each other but not during a put or clear.
     */
    public Bitmap getAvatar(String watchId) {
        Bitmap result = null;
        mAvatarCacheRWLock.readLock().lock();
        try {
            result = mAvatarCache.get(watchId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAvatarCacheRWLock.readLock().unlock();
        }

        return result;
    }

    /**
     * 设置LoginResponse
     *
     * @param loginResponse     登录信息
     * @param autoSaveToDatabase 如果为true，会自动把信息保存至数据库
     */
    public void setLoginResponse(LoginResponse loginResponse, boolean autoSaveToDatabase) {
        // No lock guards loginResponse; the field is replaced whether or not the database save
        // happens.
        Logger.log(TAG, "set LoginResponse");

        this.loginResponse = loginResponse;

        if (autoSaveToDatabase) {
            TrackingDataStore.getInstance().saveLoginResponse(loginResponse);
        }
    }

    /**
     * Compares old and new lists under the children write lock; the list is replaced and children
     * observers notified only when ChildInfoComparator reports a difference, and those observers
     * run while the lock is still held. The avatar refresh depends only on the image comparison,
     * so content changes and image changes are handled independently.
     */
    public void setChildTrackInfos(List<ChildTrackInfo> childTrackInfos) {
        Logger.log(TAG, "set ChildTrackInfos");
        mChildrenRWLock.writeLock().lock();
        boolean imageEqualFlag;
        try {
            boolean equalFlag = ChildInfoComparator.isEqual(this.childTrackInfos, childTrackInfos);
            imageEqualFlag = ChildInfoComparator.isImageEqual(this.childTrackInfos, childTrackInfos);

            Logger.log(TAG, "equalFlag=" + equalFlag + ",imageEqualFlag=" + imageEqualFlag);

            if (!equalFlag) {
                this.childTrackInfos = childTrackInfos;
                notifyChildrenObserver(this.childTrackInfos);
            }
        } finally {
            mChildrenRWLock.writeLock().unlock();
        }

        // Runs after unlocking; refreshAvatarCache reads childTrackInfos and queues one image
        // request per entry.
        if (!imageEqualFlag) {
            // 手表用户的头像更新了
            refreshAvatarCache();
        }
    }

    /**
     * Observers run under the write lock; one on the same thread can still call
     * getCurrentChildInfo, since ReentrantReadWriteLock lets the write-lock holder take the read
     * lock, while readers on other threads wait until notification ends. Observer exceptions are
     * caught and printed, so the lock is always released.
     */
    public void setCurrentChildInfo(ChildTrackInfo currentChildInfo) {
        Logger.log(TAG, "set current child info");

        mChildRWLock.writeLock().lock();
        try {
            this.currentChildInfo = currentChildInfo;
            notifyCurrentChildObserver();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.writeLock().unlock();
        }
        Logger.log(TAG, "end of set current child info");
    }

    /**
     * Changes the watch id on the current child object in place, then notifies both current-child
     * and children observers. With no current child, the NullPointerException from setWatchId is
     * caught and printed and no observer is called.
     */
    public void setCurrentWatchId(String currentWatchId) {
        Logger.log(TAG, "set current watch id");

        mChildRWLock.writeLock().lock();
        try {
            currentChildInfo.setWatchId(currentWatchId);
            notifyCurrentChildObserver();
            notifyChildrenObserver(childTrackInfos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.writeLock().unlock();
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * Returns the shared object itself, so callers see later in-place changes made by the update
     * methods.
     */
    public ChildTrackInfo getCurrentChildInfo() {
        ChildTrackInfo result = null;
        mChildRWLock.readLock().lock();
        try {
            result = this.currentChildInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Linear search returning the first entry with the given child id; null when the list is unset
     * or nothing matches.
     */
    public ChildTrackInfo getChildTrackInfoById(int childId) {
        ChildTrackInfo result = null;
        mChildRWLock.readLock().lock();
        try {
            if (childTrackInfos != null) {
                for (ChildTrackInfo info : childTrackInfos) {
                    if (info.getChildId() == childId) {
                        result = info;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.readLock().unlock();
        }
        return result;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the stored list itself; a caller that changes it changes the shared state.
     */
    public List<ChildTrackInfo> getChildTrackInfos() {
        List<ChildTrackInfo> result = null;
        mChildRWLock.readLock().lock();
        try {
            result = this.childTrackInfos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.readLock().unlock();
        }
        return result;
    }

    /**
     * Overwrites any bitmap under the same key; the write lock keeps readers and clearAvatarCache
     * out meanwhile.
     */
    public void putAvatar(String watchId, Bitmap bitmap) {
        mAvatarCacheRWLock.writeLock().lock();
        try {
            mAvatarCache.put(watchId, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAvatarCacheRWLock.writeLock().unlock();
        }
    }

    /**
     * Ignores a null bean or a negative child id. Updates the first list entry with that child id,
     * then currentChildInfo; when both are the same object the second pass finds nothing left to
     * remove.
     */
    public void updateBySchoolTime(int childId, ClassForbiddenBean forbiddenBean, boolean isDelete) {
        if (forbiddenBean == null || childId < 0) {
            return;
        }
        mChildrenRWLock.writeLock().lock();
        try {
            for (ChildTrackInfo info : childTrackInfos) {
                if (info.getChildId() == childId) {
                    updateSchoolTime(info, forbiddenBean, isDelete);
                    break;
                }
            }

            if (currentChildInfo != null && currentChildInfo.getChildId() == childId) {
                updateSchoolTime(currentChildInfo, forbiddenBean, isDelete);
            }
        } finally {
            mChildrenRWLock.writeLock().unlock();
        }
    }

    /**
     * Gives the matching entry and currentChildInfo the same schedule list object, so both end up
     * sharing it.
     */
    public void updateBySchoolTimeList(int childId, List<ClassForbiddenBean> schoolTimes) {
        if (schoolTimes == null || childId < 0) {
            return;
        }
        mChildrenRWLock.writeLock().lock();
        try {
            for (ChildTrackInfo info : childTrackInfos) {
                if (info.getChildId() == childId) {
                    info.setSchedules(schoolTimes);
                    break;
                }
            }

            if (currentChildInfo != null && currentChildInfo.getChildId() == childId) {
                currentChildInfo.setSchedules(schoolTimes);
            }
        } finally {
            mChildrenRWLock.writeLock().unlock();
        }
    }

    /**
     * Ignores null input or a negative child id, then applies updateTrack to the matching entry
     * and to currentChildInfo. If they are the same object, the second updateTrack sees an equal
     * timestamp and changes nothing.
     */
    public void updateByRealTimePos(RealPosBean realPosBean) {
        Logger.log(TAG, "update by real-time position");

        if (realPosBean == null || realPosBean.getChildId() < 0) {
            return;
        }

        mChildrenRWLock.writeLock().lock();
        try {
            for (ChildTrackInfo info : childTrackInfos) {
                if (info.getChildId() == realPosBean.getChildId()) {
                    updateTrack(info, realPosBean);
                    break;
                }
            }

            if (currentChildInfo != null && currentChildInfo.getChildId() == realPosBean.getChildId()) {
                updateTrack(currentChildInfo, realPosBean);
            }
        } finally {
            mChildrenRWLock.writeLock().unlock();
        }
    }

    /**
     * For each fresh entry, compares it through updateLocationTime with the stored entry of the
     * same child id and with currentChildInfo.
     */
    public void updateChildInfo(List<ChildTrackInfo> refreshData) {
        Logger.log(TAG, "update by refreshData");

        if (refreshData == null || refreshData.size() < 0) {
            return;
        }

        mChildrenRWLock.writeLock().lock();
        try {
            for (ChildTrackInfo freshInfo : refreshData) {
                for (ChildTrackInfo info : childTrackInfos) {
                    if (freshInfo.getChildId() == info.getChildId()) {
                        updateLocationTime(info, freshInfo);
                        break;
                    }
                }

                if (currentChildInfo != null && currentChildInfo.getChildId() == freshInfo.getChildId()) {
                    updateLocationTime(currentChildInfo, freshInfo);
                }
            }
        } finally {
            mChildrenRWLock.writeLock().unlock();
        }
    }

    /**
     * Null is ignored; adding the same observer twice stores it twice, so it is notified twice.
     */
    @Override
    public void registerCurrentChildObserver(CurrentChildObserver observer) {
        if (observer == null) {
            return;
        }
        mCurrentChildObservers.add(observer);
    }

    /**
     * Removes only the first occurrence found by equals; an observer not in the list is ignored.
     */
    @Override
    public void removeCurrentChildObserver(CurrentChildObserver observer) {
        if (observer == null) {
            return;
        }

        int index = mCurrentChildObservers.indexOf(observer);

        if (index < 0) {
            return;
        }

        mCurrentChildObservers.remove(index);
    }

    /**
     * Observers must not register or remove observers from inside the callback, because the
     * for-each iterator over the ArrayList would throw ConcurrentModificationException.
     */
    @Override
    public void notifyCurrentChildObserver() {
        for (CurrentChildObserver observer : mCurrentChildObservers) {
            observer.onCurrentChildChanged(currentChildInfo);
        }
    }

    @Override
    public void registerAvatarObserver(AvatarObserver observer) {
        if (observer == null) {
            return;
        }

        mAvatarObservers.add(observer);
    }

    @Override
    public void removeAvatarObserver(AvatarObserver observer) {
        if (observer == null) {
            return;
        }

        int index = mAvatarObservers.indexOf(observer);

        if (index >= 0) {
            mAvatarObservers.remove(index);
        }
    }

    /**
     * Called by AvatarLoadListener after the bitmap is cached; takes no lock and runs on the
     * caller's thread.
     */
    @Override
    public void notifyAvatarObserver(String watchId, Bitmap newAvatar) {
        for (AvatarObserver observer : mAvatarObservers) {
            observer.onAvatarUpdated(watchId, newAvatar);
        }
    }


    @Override
    public void registerChildrenObserver(ChildrenObserver observer) {
        if (observer == null) {
            return;
        }
        mChildrenObservers.add(observer);
    }

    @Override
    public void removeChildrenObserver(ChildrenObserver observer) {
        if (observer == null) {
            return;
        }
        int index = mChildrenObservers.indexOf(observer);
        if (index >= 0) {
            mChildrenObservers.remove(index);
        }
    }

    /**
     * Takes the list to hand out as an argument instead of reading the field, so the caller
     * decides what observers receive.
     */
    @Override
    public void notifyChildrenObserver(List<ChildTrackInfo> trackInfoList) {
        for (ChildrenObserver observer : mChildrenObservers) {
            observer.onChildrenUpdated(trackInfoList);
        }
    }

    /**
     * The argument is a position in childTrackInfos, not a child id. After removal the first
     * remaining child becomes current, or null when the list is empty, and only current-child
     * observers are notified. Example: with three children and position 1 removed, the entry at
     * position 0 becomes current.
     */
    public void removeSelectedChildInfo(int currentChildInfo) {
        if (currentChildInfo >= childTrackInfos.size()) {
            return;
        }
        // Takes the children lock before the current-child lock and releases them in reverse; code
        // that takes both should keep this order so two threads cannot deadlock.
        mChildrenRWLock.writeLock().lock();
        mChildRWLock.writeLock().lock();

        try {
            childTrackInfos.remove(currentChildInfo);
            if (childTrackInfos.size() > 0) {
                this.currentChildInfo = childTrackInfos.get(0);
            } else {
                this.currentChildInfo = null;
            }
            notifyCurrentChildObserver();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mChildRWLock.writeLock().unlock();
            mChildrenRWLock.writeLock().unlock();
        }
    }

    /**
     * Synchronized so two threads cannot both see mIsFirst as true. The first call only flips the
     * flag and keeps the cache; from the second call on the cache is emptied. Example: the first
     * image refresh keeps earlier bitmaps, and a later refresh drops them all before reloading.
     */
    private synchronized void clearAvatarCache() {
        if (mIsFirst) {
            mIsFirst = false;
            return;
        }
        mAvatarCacheRWLock.writeLock().lock();
        try {
            mAvatarCache.clear();
        } finally {
            mAvatarCacheRWLock.writeLock().unlock();
        }
    }

    /**
     * Does nothing before a list is set. Each entry's image URL is both the request URL and the
     * cache key handed to AvatarLoadListener; width and height 0 ask Volley for the full-size
     * image, and with no error listener a failed download leaves that key empty.
     */
    private void refreshAvatarCache() {
        if (childTrackInfos == null) {
            return;
        }

        clearAvatarCache();

        for (ChildTrackInfo info : childTrackInfos) {
            String watchId = info.getImageUrl();
            ImageRequest request = new ImageRequest(
                    info.getImageUrl(),
                    new AvatarLoadListener(this, watchId), 0, 0,
                    Bitmap.Config.ARGB_8888, null);
            VolleyManager.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Copies all position, device and fence fields when the incoming time is newer than the stored
     * one, or more than 600 below it; otherwise the stored data stays. Example with stored 1000:
     * 1200 updates, 500 is skipped, 300 updates.
     */
    private void updateTrack(ChildTrackInfo info, RealPosBean realPosBean) {
        if (realPosBean.getTimeInterval() > info.getTimeInterval()
                || realPosBean.getTimeInterval() < info.getTimeInterval() - 600L) {
            info.setLat(realPosBean.getLat());
            info.setLng(realPosBean.getLng());
            info.setNickName(realPosBean.getNickName());
            info.setTimeInterval(realPosBean.getTimeInterval());
            info.setSignals(realPosBean.getSignals());
            info.setBattery(realPosBean.getBattery());
            info.setLocaType(realPosBean.getLocaType());
            info.setActionType(realPosBean.getActionType());
            info.setAccuracy(realPosBean.getAccuracy());
            info.setMaxAccuracy(realPosBean.getMaxAccuracy());
            info.setAddress(realPosBean.getAddress());
            info.setBuild(realPosBean.getBuild());
            info.setIndoor(realPosBean.getIndoor());
            info.setFenceAddress(realPosBean.getFenceAddress());
            info.setFenceName(realPosBean.getFenceName());
            info.setFenceType(realPosBean.getFenceType());
        }
    }

    /**
     * Writes to the second argument: when its time is at most the stored time and no more than 600
     * below it, it takes the stored time. Example with stored 1000: incoming 700 becomes 1000,
     * while 300 and 1100 stay.
     */
    private void updateLocationTime(ChildTrackInfo info, ChildTrackInfo childTrackInfo) {
        if (childTrackInfo.getTimeInterval() <= info.getTimeInterval()
                && childTrackInfo.getTimeInterval() >= info.getTimeInterval() - 600L) {
            childTrackInfo.setTimeInterval(info.getTimeInterval());
        }
    }

    /**
     * Finds the first schedule with the same row id and removes it only when isDelete is true. The
     * break straight after remove stops the for-each before it touches the changed list, which
     * would throw ConcurrentModificationException.
     */
    private void updateSchoolTime(ChildTrackInfo info, ClassForbiddenBean forbiddenBean, boolean isDelete) {
        for (ClassForbiddenBean schoolTime : info.getSchedules()) {
            if (schoolTime.getRowId() == forbiddenBean.getRowId()) {
                if (isDelete) {
                    info.getSchedules().remove(schoolTime);
                }
                break;
            }
        }
    }

    /**
     * Position-based overload; positions at or past the list size are ignored, and others go
     * through the locking setter.
     */
    public void setCurrentChildInfo(int currentPotion) {
        if (currentPotion < childTrackInfos.size()) {
            setCurrentChildInfo(childTrackInfos.get(currentPotion));
        }
    }

    /**
     * These static checks read through getInstance; the combined check needs both a login response
     * and a current child.
     */
    public static boolean checkLoginResponse() {
        return getInstance().getLoginResponse() != null;
    }

    public static boolean checkCurrentChildInfo() {
        return getInstance().getCurrentChildInfo() != null;
    }

    public static boolean checkLoginResponseAndCurrentChildInfo() {
        return checkLoginResponse() && checkCurrentChildInfo();
    }
}
