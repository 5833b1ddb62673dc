/*
 * Connects the radius slider to the fence setting screen. Dragging updates the radius and its
 * label, and releasing the slider redraws the fence.
 */
package cn.ixneto.appring.ui.activity.component.fence;

import android.widget.SeekBar;

class FenceSettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final FenceSettingActivity activity;

	FenceSettingSeekBarListener(FenceSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress 0 maps to a radius of 100, so progress 200 gives 300.
			activity.radius = progress + 100;
			activity.areaText.setText("" + activity.radius);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		//do nothing
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Without a center there is no fence to redraw yet.
		if (activity.center == null) {
			return;
		}
		activity.redrawFence(activity.radius);
	}
}
