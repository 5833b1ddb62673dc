/*
 * Steps the seek bar of the owning TrackSeekBarFragment forward by one per click, reading and
 * writing its seekBar field directly.
 */
package cn.ixneto.appring.ui.fragment.path;

import android.view.View;

class SeekBarForwardClickListener implements View.OnClickListener
{

    final TrackSeekBarFragment fragment;

    SeekBarForwardClickListener(TrackSeekBarFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * At the maximum this asks for max + 1; SeekBar clamps progress to its range, so the bar stays
     * at the maximum.
     */
    @Override
    public void onClick(View v)
    {
        // 右进,加一
        fragment.seekBar.setProgress(fragment.seekBar.getProgress() + 1);
    }

}
