/*
 * A Runnable that, when run, makes the given PinnedSectionListView recreate its pinned section
 * shadow.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

class ViewUpdateRunnable implements Runnable {

    final PinnedSectionListView listView;

    ViewUpdateRunnable(PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.recreatePinnedShadow();
    }


}
