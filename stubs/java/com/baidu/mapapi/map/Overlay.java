// Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap until removed or cleared.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) map.overlays.remove(this);
        map = null;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
