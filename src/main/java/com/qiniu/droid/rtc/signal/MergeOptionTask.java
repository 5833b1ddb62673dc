package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.model.MergeOption;

class MergeOptionTask implements Runnable {
    final RoomManager manager;
    final MergeOption option;

    MergeOptionTask(RoomManager manager, MergeOption option) {
        this.manager = manager;
        this.option = option;
    }

    @Override
    public void run() {
        manager.setMergeOption(option);
    }
}
