// Stand-in for the Baidu map SDK's Projection: Web-Mercator mapping between the view's pixels and LatLng.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize(map.zoom);
        return new Point((int) Math.round((x(latLng.longitude) - x(map.target.longitude)) * size + map.view.getWidth() / 2.0),
                (int) Math.round((y(latLng.latitude) - y(map.target.latitude)) * size + map.view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(map.zoom);
        double mx = x(map.target.longitude) + (point.x - map.view.getWidth() / 2.0) / size;
        double my = y(map.target.latitude) + (point.y - map.view.getHeight() / 2.0) / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }
}
