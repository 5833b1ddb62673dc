package cn.ixneto.appring.ui.custom.calendar.widget;

import android.support.v4.view.ViewPager;

/**
 * Moves the calendar one month back or forward as the pager is swiped left or right.
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
    private CalendarView[] views;
    /**
     * The page CalendarDialogFragment opens the pager on.
     */
    private int currentIndex = 498;

    public CalendarViewPagerLisenter(CustomViewPagerAdapter adapter) {
        this.views = adapter.getAllItems();
    }

    @Override
    public void onPageSelected(int position) {
        CalendarView view = views[position % views.length];
        if (position > currentIndex) {
            view.rightSlide();
        } else if (position < currentIndex) {
            view.leftSlide();
        }
        currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
