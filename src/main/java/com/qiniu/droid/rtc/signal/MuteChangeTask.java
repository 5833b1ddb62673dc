package com.qiniu.droid.rtc.signal;

class MuteChangeTask implements Runnable {
    final RoomManager manager;
    final String playerId;
    final boolean muteAudio;
    final boolean muteVideo;

    MuteChangeTask(RoomManager manager, String playerId, boolean muteAudio, boolean muteVideo) {
        this.manager = manager;
        this.playerId = playerId;
        this.muteAudio = muteAudio;
        this.muteVideo = muteVideo;
    }

    @Override
    public void run() {
        manager.sendMuteState(playerId, muteAudio, muteVideo);
    }
}
