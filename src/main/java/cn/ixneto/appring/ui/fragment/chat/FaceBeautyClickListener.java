package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

import cn.ixneto.appring.R;

class FaceBeautyClickListener implements View.OnClickListener {
    final ControlFragment controlFragment;

    FaceBeautyClickListener(ControlFragment controlFragment) {
        this.controlFragment = controlFragment;
    }

    @Override
    public void onClick(View v) {
        boolean isBeautyEnable = controlFragment.listener.toggleBeauty();
        // The icon shows whatever toggleBeauty returns. This handler itself only swaps the
        // image.
        controlFragment.beautyButton.setImageResource(isBeautyEnable ? R.mipmap.face_beauty_open : R.mipmap.face_beauty_close);
    }
}
