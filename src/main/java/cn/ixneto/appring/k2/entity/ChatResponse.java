/*
 * Serializable chat payload that shares ChatText, PhizUrl, VoiceUrl, VideoUrl, Sequid, ChatType,
 * ImageId and TimeTick, by name and type, with ChatBean. No method here converts between the two,
 * so any copying is done field by field by callers.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class ChatResponse implements Serializable{
    private String ChatText;
    private String PhizUrl;
    private String VoiceUrl;
    private String VideoUrl;
    /**
     * VoiceName has no counterpart in ChatBean, so it is dropped whenever only ChatBean's fields
     * are copied across.
     */
    private String VoiceName;
    private String Sequid;
    private int ChatType;
    private int ImageId;
    /**
     * TimeTick is a long like ChatBean's, so values copy across without narrowing.
     */
    private long TimeTick;

    public String getChatText() {
        return ChatText;
    }

    public int getChatType() {
        return ChatType;
    }

    public int getImageId() {
        return ImageId;
    }

    public String getPhizUrl() {
        return PhizUrl;
    }

    public String getSequid() {
        return Sequid;
    }

    public long getTimeTick() {
        return TimeTick;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getVoiceName() {
        return VoiceName;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setChatText(String chatText) {
        ChatText = chatText;
    }

    public void setChatType(int chatType) {
        ChatType = chatType;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public void setPhizUrl(String phizUrl) {
        PhizUrl = phizUrl;
    }

    public void setSequid(String sequid) {
        Sequid = sequid;
    }

    public void setTimeTick(long timeTick) {
        TimeTick = timeTick;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public void setVoiceName(String voiceName) {
        VoiceName = voiceName;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }
}
