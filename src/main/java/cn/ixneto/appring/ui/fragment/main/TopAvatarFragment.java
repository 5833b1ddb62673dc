/*
 * Shows a fixed row of eight avatar pages in a MultiViewPager with a zoom-out slide effect. Each
 * page is a new BabyAvatarFragment made with no arguments or click listener, so every page has the
 * same content and taps reach no handler set here.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixneto.appring.R;
import cn.ixneto.appring.ui.custom.widget.viewpager.MultiViewPager;
import cn.ixneto.appring.ui.custom.widget.viewpager.ZoomOutSlideTransformer;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

public class TopAvatarFragment extends Fragment {
    private static final String TAG = "TopAvatarFragment";
    /**
     * The page count is fixed and does not depend on any child data.
     */
    private static final int PAGE_COUNT = 8;
    private static final class AvatarPagerAdapter extends FragmentStatePagerAdapter{
        public AvatarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is returned for each position, so pages hold no per-position state
            // beyond what the state adapter saves.
            return new BabyAvatarFragment();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    public TopAvatarFragment() {
    }

    private void initPager(View rootView){
        MultiViewPager viewPager = (MultiViewPager)rootView.findViewById(R.id.multiViewPager);
        // Uses the child fragment manager. The state adapter saves and destroys pages as they
        // scroll off and rebuilds them on return.
        viewPager.setAdapter(new AvatarPagerAdapter(getChildFragmentManager()));

        // Starts on the first of the eight pages.
        viewPager.setCurrentItem(0);
        // A failure while installing the transformer is rethrown unchecked, so onCreateView fails
        // instead of showing the pager without the effect.
        try {
            viewPager.setPageTransformer(true, new ZoomOutSlideTransformer());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_avatar_layout, container, false);
        initPager(rootView);
        return rootView;
    }
}
