/*
 * Key names for a voice flag and a voice file id.
 */
package cn.ixneto.appring.config;

public class VoiceConstants {

    public static final String VOICE_FLAG_KEY = "VoiceFlag";
    public static final String VOICE_FILE_ID_KEY = "VoiceFileId";
}
