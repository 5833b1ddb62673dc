/*
 * Android RTC audio source callback, adding nothing to the WebRTC interface.
 */
package com.qiniu.droid.rtc;

import org.webrtc.voiceengine.WebRtcAudioRecord;

public interface AudioSourceCallback extends WebRtcAudioRecord.WebRtcAudioSourceCallback {
}
