/*
 * Turns a downloaded avatar bitmap for one child track entry into a map marker. It inflates the
 * marker layout, crops the bitmap to a circle for the avatar image, caches the circle under the
 * track's image URL in the container, and then adds the view as a marker at the track's position
 * and z-index.
 */
package cn.ixneto.appring.ui.custom.widget;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.RoundedBitmapUtils;

class AvatarBitmapListener implements Response.Listener<Bitmap> {

    final ChildTrackInfo trackInfo;
    final int zIndex;
    final AllenMapContainerView mapContainer;

    AvatarBitmapListener(AllenMapContainerView markerContainerView, ChildTrackInfo info, int zIndex1){
        mapContainer = markerContainerView;
        trackInfo = info;
        zIndex = zIndex1;
    }

    @Override
    public void onResponse(Bitmap response) {
        Logger.log(AllenMapContainerView.TAG, "onResponse");
        // Inflated with a null parent because the view is handed to addMarker instead of being
        // attached to a layout.
        View childTrackView = LayoutInflater.from(mapContainer.getContext()).inflate(R.layout.child_track_layout, null);
        ImageView avatarView = (ImageView) childTrackView.findViewById(R.id.avatarImageView);
        //处理下载的头像bitmap后显示
        Bitmap roundBitmap = RoundedBitmapUtils.toCircleBitmap(response);
        avatarView.setImageBitmap(roundBitmap);
        mapContainer.avatarCache.put(trackInfo.getImageUrl(), roundBitmap);
        response.recycle();
        // trackInfo supplies the marker position and is also passed along with the marker.
        mapContainer.addMarker(childTrackView, trackInfo.toLatLng(), zIndex, trackInfo);
    }
}
