/*
 * String names of request parameters, gathered in one place: ids, task, audio, family number,
 * child profile, fence, range, session and password fields. Keys are case-sensitive. Several
 * differ only in case from each other or from keys in other classes, so swapping one constant for
 * another changes the resulting key.
 */
package cn.ixneto.appring.config;

public class ParamConstants {


    public static final String NEW_PASSWORD_KEY = "newpassword";
    public static final String SENDER_ID_KEY = "senderId";
    public static final String RECEIVER_ID_KEY = "receiverId";
    /**
     * The key text is "Id" with a capital I, unlike the lowercase camelCase keys around it.
     */
    public static final String ID_KEY = "Id";
    public static final String HAVE_COUNT_KEY = "haveCount";
    public static final String TASK_NAME_KEY = "taskName";
    public static final String TASK_NOTES_KEY = "taskNotes";
    public static final String TOTAL_COUNT_KEY = "totalCount";
    public static final String FRIEND_ID_KEY = "friendId";
    public static final String CONTENT_KEY = "content";
    public static final String TYPE_KEY = "type";
    public static final String OPEN_KEY = "open";
    public static final String STATUS_KEY = "status";
    public static final String AUDIO_ID_KEY = "audioId";
    public static final String AUDIO_NAME_KEY = "audioName";
    public static final String CHAPTER_ID_KEY = "chapterId";
    public static final String IMAGE_URL_KEY = "imageUrl";
    public static final String AUDIO_INTRO_KEY = "audioIntro";
    /**
     * This and the next three keys start with a capital letter, unlike most keys in this class.
     */
    public static final String FAMILY_NUM_ID_KEY = "FamilyNumId";
    public static final String CALL_NAME_KEY = "CallName";
    public static final String PHONE_NUM_KEY = "PhoneNum";
    public static final String ROLE_TYPE_KEY = "RoleType";
    /**
     * Its text is "voiceFlag", which differs in case from VoiceConstants.VOICE_FLAG_KEY.
     */
    public static final String VOICE_FLAG_KEY_ALT = "voiceFlag";
    public static final String USER_ID_KEY = "userId";
    public static final String NICK_NAME_KEY = "nickName";
    public static final String AGE_KEY = "age";
    public static final String GRADE_KEY = "grade";
    public static final String CLASSES_KEY = "classes";
    /**
     * Its text is "brithday", which differs from the constant name, so match it by value.
     */
    public static final String BIRTHDAY_KEY = "brithday";
    public static final String IMEI_KEY = "IMEI";
    public static final String SEX_KEY = "sex";
    public static final String SCHOOL_KEY = "school";
    public static final String WEIGHT_KEY = "weight";
    public static final String HEIGHT_KEY = "height";
    /**
     * Its text is "phoneNum", which differs only in case from PHONE_NUM_KEY's "PhoneNum".
     */
    public static final String PHONE_NUM_LOWER_KEY = "phoneNum";
    public static final String CHILD_ID_KEY = "childId";
    public static final String WATCH_ID_KEY = "watchId";
    public static final String FENCE_TYPE_KEY = "fenceType";
    public static final String FENCE_INDEX_KEY = "fenceIndex";
    public static final String FENCE_ID_KEY = "fenceId";
    public static final String BEGIN_KEY = "begin";
    public static final String END_KEY = "end";
    /**
     * Its text matches ScheduleConstants.SESSION_KEY but not SessionConstants.SESSION_KEY.
     */
    public static final String SESSION_KEY = "SessionKey";
    public static final String OLD_PASSWORD_KEY = "oldpassword";
}
