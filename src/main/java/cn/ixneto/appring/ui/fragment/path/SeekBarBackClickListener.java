/*
 * Steps the seek bar of the owning TrackSeekBarFragment back by one per click, reading and writing
 * its seekBar field directly.
 */
package cn.ixneto.appring.ui.fragment.path;

import android.view.View;

class SeekBarBackClickListener implements View.OnClickListener
{

    final TrackSeekBarFragment fragment;

    SeekBarBackClickListener(TrackSeekBarFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * At progress 0 this asks for -1; SeekBar clamps progress to its range, so the bar stays at 0.
     */
    @Override
    public void onClick(View v)
    {
        // 左退,减一
        fragment.seekBar.setProgress(fragment.seekBar.getProgress() - 1);
    }

}
