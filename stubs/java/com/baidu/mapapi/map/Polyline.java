// Stand-in for the Baidu map SDK's Polyline: keeps its points, width, colour and dash.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points;
    int width;
    int color;
    boolean dotted;
}
