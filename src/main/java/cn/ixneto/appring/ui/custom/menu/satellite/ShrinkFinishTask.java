/*
 * Finishes a menu shrink: it marks the menu collapsed, notifies the shrink-end listener, and then,
 * if a click is pending, reports the clicked index to the item listener.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

class ShrinkFinishTask implements Runnable{

  final CustomSatelliteMenu.ShrinkListener shrinkListener;
  
  ShrinkFinishTask(CustomSatelliteMenu.ShrinkListener shrinkListener){
    this.shrinkListener = shrinkListener;
  }
  
  @Override
  public void run() {
    shrinkListener.menu.setIsExpand(false);
    
    if(shrinkListener.menu.shrinkAnimationEndListener != null){
      shrinkListener.menu.shrinkAnimationEndListener.onShrinkAnimationEnd();
    }
    
    if(shrinkListener.menu.itemClickPending && shrinkListener.menu.itemShrinkEndListener != null){
      shrinkListener.menu.itemShrinkEndListener.onItemShrinkEnd(shrinkListener.menu.clickedIndex);
    }
    
    // The flag is cleared after notifying, so a later shrink without a click does not report a
    // stale index.
    shrinkListener.menu.itemClickPending = false;
    
  }
  
}
