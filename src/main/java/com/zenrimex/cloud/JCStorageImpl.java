/*
 * Starts and tracks file uploads and downloads through the MtcEngine singleton, and reports each
 * state change to the registered JCStorageCallback listeners. uploadFile and downloadFile send a
 * dealFile request. When it succeeds, the item is kept in mItems under the cookie the engine
 * returned. onNotify later finds the item by the notification's cookie, records progress, success
 * or failure, and drops it once finished. Every state change goes through notifyFileUpdate, and
 * construction registers the object with both the client and the engine.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener {

    static final String TAG = JCStorageImpl.class.getSimpleName();

    private JCClient mClient;
    private List<JCStorageCallback> mCallbacks = new ArrayList<JCStorageCallback>();
    /**
     * In-flight transfers keyed by the cookie from dealFile; failed requests are never stored
     * here, so later notifications cannot reach them.
     */
    private SparseArray<JCStorageItem> mItems =  new SparseArray<JCStorageItem>();


    JCStorageImpl(JCClient client, JCStorageCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCStorageItem uploadFile(String filePath) {
        // Transfers start only when the client reports state 3; in any other state the call logs
        // that it is not logged in and returns null without notifying listeners.
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        if (!JCUtils.isFileExist(filePath)) {
            JCLog.error(TAG, "uploadFile 文件不存在");
            return null;
        }
        // files larger than 100 MB are rejected
        if (JCUtils.getFileSize(filePath) > 104857600L) {
            JCLog.error(TAG, "uploadFile 文件大小超过限制");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 0;
        item.path = filePath;

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 0;
        param.path = filePath;
        // The upload request carries an expiry of 604800 (60*60*24*7); download requests set none.
        param.expireTime = 60*60*24*7;
        JCResult res = MtcEngine.getInstance().dealFile(param);
        // On success the item gets state 1 and is indexed by cookie; on failure it gets state 3
        // but is still announced and returned, so callers see the failure both ways.
        if (res.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = 1;
            // sessId is narrowed from the result's long value and is what cancelFile later sends
            // back to the engine.
            item.sessId = (int)res.longValue;
            item.cookie = res.cookie;
            mItems.put(item.cookie, item);
        } else {
            item.state = 3;
        }

        notifyFileUpdate(item);
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String fileUri, String path) {
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 1;
        item.uri = fileUri;
        item.path = path;

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 1;
        param.uri = fileUri;
        param.path = path;
        JCResult res = MtcEngine.getInstance().dealFile(param);
        if (res.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = 1;
            item.sessId = (int)res.longValue;
            item.cookie = res.cookie;
            mItems.put(item.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        // Items in state 2, 3 or 4 count as finished, so their map entry is dropped and false is
        // returned without calling the engine.
        if (item.state > 1) {
            JCLog.error(TAG, "文件无法取消");
            removeFileItem(item.cookie);
            return false;
        }

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 2;
        param.sessId = item.sessId;
        JCResult res = MtcEngine.getInstance().dealFile(param);
        if (res.succ) {
            JCLog.info(TAG, "文件取消成功");
            item.state = 4;
            notifyFileUpdate(item);
            return true;
        } else {
            JCLog.info(TAG, "文件取消失败");
        }
        return false;
    }

    private JCStorageItem getStorageItem(int cookie) {
        JCStorageItem item = mItems.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "未找到该文件传输");
        }
        return item;
    }

    /**
     * Listeners run later on the client thread with this same item object, so they read its fields
     * as they are when the runnable runs, not when it was posted.
     */
    private void notifyFileUpdate(final JCStorageItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "文件状态更新");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(item);
                }
            }
        });

    }

    private void removeFileItem(int cookie) {
        mItems.remove(cookie);
    }

    @Override
    public void onClientStateChange(int curState, int preState) {

    }

    @Override
    public void onLogin(boolean success, int reason) {

    }

    @Override
    public void onLogout(int reason) {

    }

    @Override
    public void onNotify(JCNotify notify) {
        // Only notifications of type 4 carry storage events; all others are ignored.
        if (notify.type != 4) {
            return;
        }

        // Subtype 1 records progress and keeps tracking the item; 2 and 4 end it with state 2, and
        // only 2 carries a uri; 3 and 5 end it with state 3. Removal after posting does not affect
        // delivery, since the runnable already holds the item.
        switch (notify.storageNotify.type) {
        case 1:
            JCStorageItem item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 1;
                item.progress = notify.storageNotify.storageProgress.progress;
                notifyFileUpdate(item);
            }
            break;
        case 2:
        case 4:
            item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 2;
                if (notify.storageNotify.type == 2) {
                    item.uri = notify.storageNotify.sendOk.uri;
                }
                notifyFileUpdate(item);
                removeFileItem(notify.cookie);
            }
            break;
        case 3:
        case 5:
            item = getStorageItem(notify.cookie);
            if (item != null) {
                item.state = 3;
                notifyFileUpdate(item);
                removeFileItem(notify.cookie);
            }
            break;
        }
    }
}
