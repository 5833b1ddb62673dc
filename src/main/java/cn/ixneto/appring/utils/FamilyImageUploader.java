/*
 * Uploads an image for a family number to the server and reports the outcome on the UI thread.
 * uploadImage starts a worker thread running a FutureTask around UploadCallable, which calls
 * postFamilyNumImage to send a JSON POST; when the task finishes, done() posts the second
 * uploadImage overload to the main looper, which parses the reply and calls UploadCallback. A
 * separate helper builds the Uri of a fixed image file in the external cache.
 */
package cn.ixneto.appring.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.config.ApiConfig;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FamilyImageUploader {
    private static final String TAG = "K";

    /**
     * popupMessage is null on success; on failure it carries the server's Message or the
     * network-exception text.
     */
    public interface UploadCallback {
        void onResult(boolean isUploadSuccess, String popupMessage);
    }

    /**
     * Blocks on network I/O and is run from UploadCallable on the worker thread. Returns the raw
     * reply body, or null when anything in the try block throws.
     */
    static String postFamilyNumImage(String familyNumId, String imageData) {
        String responseStr = null;
        HttpClient client = null;
        JSONObject data = new JSONObject();
        try {
            data.put("userId", "" + DataManager.getInstance().getLoginResponse().getUserId());
            data.put("childId", "" + DataManager.getInstance().getCurrentChildInfo().getChildId());
            data.put("SessionKey", DataManager.getInstance().getLoginResponse().getSessionKey());
            data.put("familyNumId", familyNumId);
            data.put("image", imageData);
            client = new DefaultHttpClient();

            HttpPost post = new HttpPost(ApiConfig.BASE_URL + "/Service/V2/ImageService.asmx/UploadFamilyNumImageV2");
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");

            StringEntity entity = new StringEntity(data.toString());
            post.setEntity(entity);
            HttpResponse httpResponse = client.execute(post);
            responseStr = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the connection on both the success and
            // the failure path.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return responseStr;
    }

    /**
     * 上传家庭号图片
     */
    public static void uploadImage(String familyNumId, String imageData, UploadCallback callback) {
        // The upload runs on a worker thread; its result is handled on the UI thread once it is done.
        new Thread(new FutureTask<String>(new UploadCallable(familyNumId, imageData)) {
            @Override
            protected void done() {
                // done() runs on the worker thread once call() returns; posting hands the finished
                // task, this, to the UI-thread overload.
                new Handler(Looper.getMainLooper()).post(() -> uploadImage(this, callback));
            }
        }).start();
    }

    /** Runs on the UI thread after the upload has finished, so get() returns at once. */
    public static void uploadImage(FutureTask<String> task, UploadCallback callback) {
        try {
            // Exceptions from the upload are caught inside postFamilyNumImage, so a failed post
            // arrives here as null, which makes the JSONObject constructor throw and lands in the
            // catch below.
            String json = task.get();
            Logger.log(TAG, "result:" + json);
            JSONObject jObj = new JSONObject(json);
            // The reply is expected as {"d": {"Message": ..., "Data": ...}}; a missing d throws,
            // while missing inner keys give empty strings.
            JSONObject secondLayerJson = jObj.getJSONObject("d");
            Logger.log(TAG, "secondLayerJson:" + secondLayerJson);
            String message = secondLayerJson.optString("Message");
            String data = secondLayerJson.optString("Data");
            Logger.log(TAG, "Message:" + message);
            Logger.log(TAG, "Data:" + data);
            // optString turns both the JSON string "true" and boolean true into "true"; any other
            // Data, including an empty string, is a failure carrying Message.
            if ("true".equals(data)) {
                if (callback != null) {
                    callback.onResult(true, null);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false, message);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false, AppResources.getString3(R.string.network_exception));
            }
        }
    }

    /**
     * 在应用外部缓存目录下的图片文件的Uri；Android 7.0 (API 24) 及以上通过FileProvider生成，否则使用文件Uri
     */
    public static Uri getImageUri(Context context) {
        // The file name is fixed, so every call yields the same file and a new picture replaces
        // the previous one.
        File imageFile = new File(context.getExternalCacheDir().getPath(), "pickImageResult.jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "cn.ixneto.appring.download", imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }
}
