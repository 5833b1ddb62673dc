// Stand-in for the NewbieGuide library: shows the pages in turn over the activity's content, at most setShowCounts times per label; highlights are kept, not drawn.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label = "";
        private int showCounts = 1;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setShowCounts(int showCounts) {
            this.showCounts = showCounts;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            if (activity == null || pages.isEmpty()) return;
            SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
            int shown = prefs.getInt(label, 0);
            if (shown >= showCounts) return;
            prefs.edit().putInt(label, shown + 1).apply();
            showPage((ViewGroup) activity.findViewById(android.R.id.content), 0);
        }

        private void showPage(final ViewGroup parent, final int index) {
            final GuidePage page = pages.get(index);
            final FrameLayout overlay = new FrameLayout(activity);
            overlay.setBackgroundColor(0xb2000000);
            overlay.setClickable(true);
            LayoutInflater.from(activity).inflate(page.layoutRes, overlay, true);
            View.OnClickListener next = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (page.exitAnimation != null) overlay.startAnimation(page.exitAnimation);
                    parent.removeView(overlay);
                    if (index + 1 < pages.size()) showPage(parent, index + 1);
                }
            };
            for (int id : page.clickToDismissIds) {
                View button = overlay.findViewById(id);
                if (button != null) button.setOnClickListener(next);
            }
            if (page.everywhereCancelable) overlay.setOnClickListener(next);
            parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (page.enterAnimation != null) overlay.startAnimation(page.enterAnimation);
        }
    }
}
