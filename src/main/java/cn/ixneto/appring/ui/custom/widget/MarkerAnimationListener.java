package cn.ixneto.appring.ui.custom.widget;

import android.animation.ValueAnimator;

import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * Grows a child's marker from nothing to full size as the animation runs.
 */
class MarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final CustomMenuMapContainerView.ChildMarker item;

    MarkerAnimationListener(CustomMenuMapContainerView.ChildMarker item) {
        this.item = item;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = (float) animation.getAnimatedValue();
        item.childView.setScaleX(scale);
        item.childView.setScaleY(scale);
        item.marker.setIcon(BitmapDescriptorFactory.fromView(item.childView));
    }
}
