// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera move (centre, zoom or bounds to fit).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    void applyTo(BaiduMap map) {
        if (target != null) map.target = target;
        if (!Float.isNaN(zoom)) map.zoom = Math.max(3, Math.min(21, zoom));
        if (bounds == null) return;
        map.target = bounds.getCenter();
        double dx = Math.abs(Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude));
        double dy = Math.abs(Projection.y(bounds.northeast.latitude) - Projection.y(bounds.southwest.latitude));
        int w = map.view.getWidth(), h = map.view.getHeight();
        if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
            double fit = Math.min(dx > 0 ? w / (dx * 256) : Double.MAX_VALUE, dy > 0 ? h / (dy * 256) : Double.MAX_VALUE);
            map.zoom = (float) Math.max(3, Math.min(21, Math.log(fit) / Math.log(2)));
        }
    }
}
