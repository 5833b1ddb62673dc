package cn.ixneto.appring.ui.custom.listview.pinnedsection;

/**
 * 
 * @ClassName: DelayedUpdater
 * @Description: 
 * Runnable that rebuilds the pinned Section shadow
 */

class DelayedUpdater implements Runnable {
    final PinnedSectionListView owner;

    DelayedUpdater(PinnedSectionListView owner) {
        super();
        this.owner = owner;
    }

    /**
     * Lets the shadow rebuild be posted to run later instead of inline.
     */
    @Override
    public void run() {
        owner.recreatePinnedShadow();
    }
}
