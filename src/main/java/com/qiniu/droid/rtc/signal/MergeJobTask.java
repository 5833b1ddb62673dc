package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.model.MergeJob;

class MergeJobTask implements Runnable {
    final RoomManager manager;
    final MergeJob job;

    MergeJobTask(RoomManager manager, MergeJob job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public void run() {
        manager.createMergeJob(job);
    }
}
