// Stand-in for the Baidu map SDK's Polygon: keeps its points, stroke and fill colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polygon extends Overlay {
    List<LatLng> points;
    Stroke stroke;
    int fillColor;
}
