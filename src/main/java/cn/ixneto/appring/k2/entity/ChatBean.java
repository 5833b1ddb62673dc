/*
 * Serializable chat message model that mixes server-shaped fields (ids, chat type, text and media
 * URLs, sender, timestamps and flags) with caller-side state: two file paths and a show-time
 * switch. All of it is plain getters and setters with no validation. Which fields are filled for a
 * given ChatType is left to the code that builds the bean.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class ChatBean implements Serializable {
    private String Id;
    /**
     * ChatType is a plain int. Nothing here ties it to which of ChatText, ImageUrl, PhizUrl,
     * VoiceUrl or VideoUrl is filled, so callers must keep them consistent.
     */
    private int ChatType;
    private String CallName;
    private String SenderId;
    private String Sequid;
    private String ChatText;
    private String ImageUrl;
    private String PhizUrl;
    private String VoiceUrl;
    private String VideoUrl;

    /**
     * These lower-case path fields are separate from the URL fields. They start null and are set
     * only through their own setters.
     */
    private String recordFilePath;
    private String videoFilePath;

    private int ImageIndex;
    private int ImageId;
    /**
     * TimeTick is a long while Duration is an int; each reads 0 until set.
     */
    private long TimeTick;
    private int Duration;
    private int FamilyNumId;
    /**
     * SendFlag and ReadFlag are ints rather than booleans, so values other than 0 and 1 pass
     * through unchanged.
     */
    private int SendFlag;
    private int ReadFlag;
    private int ClientType;
    /**
     * mShowTime defaults to false and is read through getShowTime, not an is-style getter.
     */
    private boolean mShowTime;

    public String getCallName() {
        return CallName;
    }

    public String getChatText() {
        return ChatText;
    }

    public int getChatType() {
        return ChatType;
    }

    public int getClientType() {
        return ClientType;
    }

    public int getDuration() {
        return Duration;
    }

    public int getFamilyNumId() {
        return FamilyNumId;
    }

    public String getId() {
        return Id;
    }

    public int getImageId() {
        return ImageId;
    }

    public int getImageIndex() {
        return ImageIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPhizUrl() {
        return PhizUrl;
    }

    public int getReadFlag() {
        return ReadFlag;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public int getSendFlag() {
        return SendFlag;
    }

    public String getSenderId() {
        return SenderId;
    }

    public String getSequid() {
        return Sequid;
    }

    public boolean getShowTime() {
        return mShowTime;
    }

    public long getTimeTick() {
        return TimeTick;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public String getVoiceUrl() {
        return VoiceUrl;
    }

    public void setCallName(String callName) {
        CallName = callName;
    }

    public void setChatText(String chatText) {
        ChatText = chatText;
    }

    public void setChatType(int chatType) {
        ChatType = chatType;
    }

    public void setClientType(int clientType) {
        ClientType = clientType;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setFamilyNumId(int familyNumId) {
        FamilyNumId = familyNumId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public void setImageIndex(int imageIndex) {
        ImageIndex = imageIndex;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setPhizUrl(String phizUrl) {
        PhizUrl = phizUrl;
    }

    public void setReadFlag(int readFlag) {
        ReadFlag = readFlag;
    }

    public void setSendFlag(int sendFlag) {
        SendFlag = sendFlag;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public void setSequid(String sequid) {
        Sequid = sequid;
    }

    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
    }

    public void setTimeTick(long timeTick) {
        TimeTick = timeTick;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        VoiceUrl = voiceUrl;
    }
}
