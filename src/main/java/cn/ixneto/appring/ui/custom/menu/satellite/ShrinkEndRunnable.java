/*
 * Runs as a posted message after a shrink animation ends. It clears the menu's expanded flag and
 * tells the shrink listener. It reports the selected index only if an item click has finished.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

class ShrinkEndRunnable implements Runnable {
    /**
     * 收缩动画监听
     */
    final CustomSatelliteMenu.ShrinkAnimationListener shrinkListener;

    /**
     * 构造方法
     */
    ShrinkEndRunnable(CustomSatelliteMenu.ShrinkAnimationListener shrinkListener) {
        this.shrinkListener = shrinkListener;
    }

    @Override
    public void run() {
        shrinkListener.menu.setIsExpand(false);
        if (shrinkListener.menu.shrinkAnimationEndListener != null) {
            shrinkListener.menu.shrinkAnimationEndListener.onShrinkAnimationEnd();
        }
        // Of the four runnables posted by one collapse, only the first to run after a click sees
        // the flag, because the line below clears it, while onShrinkAnimationEnd fires for each
        // one.
        if (shrinkListener.menu.itemClicked && shrinkListener.menu.shrinkEndListener != null) {
            shrinkListener.menu.shrinkEndListener
                    .onItemShrinkEnd(shrinkListener.menu.selectedItemIndex);
        }
        shrinkListener.menu.itemClicked = false;
    }
}
