// Stand-in for the Baidu map SDK's Circle: keeps its centre, radius in metres and fill colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    LatLng center;
    int radius;
    int fillColor;
}
