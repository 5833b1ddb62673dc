/*
 * Shows a four-page introductory pager with a row of dot indicators. initViews creates PAGE_COUNT
 * dots and PAGE_COUNT blank image views, hands the images and four drawables to GuideAdapter, and
 * registers the fragment as page listener. When a page is selected every dot is disabled and the
 * one at the new position is enabled again, so dot_selector can show the current page through the
 * enabled state.
 */
package cn.ixneto.appring.ui.fragment.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.adapter.GuideAdapter;
import cn.ixneto.appring.ui.fragment.guardian.ChooseRelationFragment;

public class SplashFragment extends Fragment implements ViewPager.OnPageChangeListener 
{
    /**
     * Sizes both the dot and image arrays, and must match the number of drawables passed to
     * GuideAdapter.
     */
    public static final int PAGE_COUNT = 4;

    private static final String TAG = ChooseRelationFragment.class.getSimpleName();

    private ViewPager viewPager;
    private ImageView[] guideImages;
    private ViewGroup dotContainer;
    private ImageView[] dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.splash_guide_layout, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        dotContainer = (ViewGroup) root.findViewById(R.id.dotViewGroup);
        dots = new ImageView[PAGE_COUNT];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 px left margin separates each dot after the first; the first dot keeps its default
        // layout params.
        layoutParams.setMargins(10,0,0,0);
        //初始化Dot
        for (int i = 0; i < PAGE_COUNT; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageResource(R.drawable.dot_selector);
            if (i>0)
                dots[i].setLayoutParams(layoutParams);
            dotContainer.addView(dots[i]);
        }

        guideImages = new ImageView[PAGE_COUNT];
        for (int i = 0; i < PAGE_COUNT; i++) {
            guideImages[i] = new ImageView(getActivity());
        }
        GuideAdapter adapter = new GuideAdapter(guideImages,new int[]{R.drawable.guide01,R.drawable.guide02,R.drawable.guide03,R.drawable.guide04});

        viewPager = (ViewPager) root.findViewById(R.id.guideViewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // The pager starts on page 0 without this fragment lighting a dot, so dot 0 is enabled
        // here after all dots are cleared.
        resetDots();
        dots[0].setEnabled(true);
    }

    /**
     * Disables all dots; callers enable exactly one afterwards.
     */
    private void resetDots() {
        for (int i = 0; i < PAGE_COUNT; i++) {
            dots[i].setEnabled(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.d(TAG, "onPageSelected,position=" + position);
        resetDots();
        // The pager reports positions 0 to PAGE_COUNT-1, which index the dots array directly.
        dots[position].setEnabled(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
