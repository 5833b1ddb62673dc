/*
 * Serializable holder for a voice clip: a sequence ID, name and URL as Strings, plus a double time
 * tick, each with a plain getter and setter.
 */
package cn.ixneto.appring.data.bean.chat;

import java.io.Serializable;

public class VoiceBean implements Serializable{

    private String Sequid;
    private String VoiceName;
    /**
     * A double here, unlike the long TimeTick in ChatBean, so copying a value between the two
     * drops any fractional part.
     */
    private double TimeTick;
    private String VoiceUrl;

    public String getSequid() {
        return Sequid;
    }

    public double getTimeTick() {
        return TimeTick;
    }

    public String getVoiceName() {
        return VoiceName;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setSequid(String sequid) {
        Sequid = sequid;
    }

    public void setTimeTick(double timeTick) {
        TimeTick = timeTick;
    }

    public void setVoiceName(String voiceName) {
        VoiceName = voiceName;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }
}
