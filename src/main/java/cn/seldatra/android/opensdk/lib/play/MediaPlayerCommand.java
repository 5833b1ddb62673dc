/*
 * Shared constants for player commands sent by intent: one action string, the extra keys carried
 * with it, and the int command codes. The int codes run without gaps from 0x01 to 0x17, each
 * distinct, so one int stored under EXTRA_COMMAND names exactly one command.
 */
package cn.seldatra.android.opensdk.lib.play;

public final class  MediaPlayerCommand {
	/**
	 * Senders and receivers match on this exact string, so changing its value cuts off any
	 * component still using the old one.
	 */
	public static final String ACTION_LISTENING_COMMAD = "com.appshare.android.ilisten.media.action.listening.COMMAND";

	/**
	 * Key under which the int command code, one of the constants below, is stored.
	 */
	public static final String EXTRA_COMMAND = "media_commad";
	public static final String EXTRA_PLAY_ALARM = "media_play_alarm";
	public static final String EXTRA_URL = "media_url";
	public static final String EXTRA_NAME = "media_name";
	/** 媒体播放Id */
	public static final String EXTRA_PLAY_ID = "media_playid";
	/** 已经播放进度 */
	public static final String EXTRA_PROGRESS_POSTION = "media_progress_postion";
	/**已经缓存进度*/
	public static final String EXTRA_PROGRESS_BUFFERING = "media_progress_buffering";
	/**节目时长*/
	public static final String EXTRA_PROGRESS_DURATION = "media_progress_duration";
	public static final String EXTRA_SEEKTO = "media_seekto";

	public static final String EXTRA_SHOW_NOTIFICATION = "media_show_notification";

	/**
	 * 开始播放alarmurl
	 */
	public static final int BEGIN_PRE_URL = 0x01;
	/**
	 * 停止播放媒体
	 */
	public static final int STOP = 0x02;
	/**
	 * 暂停播放媒体
	 */
	public static final int PAUSE = 0x03;
	/**
	 * 播放媒体
	 */
	public static final int PLAY = 0x04;
	/**
	 * 设置播放位置
	 */
	public static final int SEEKTO = 0x05;
	/**
	 * 停止调度播放alarmurl
	 */
	public static final int ALARM_DONE = 0x06;
	/**
	 * 更新播放状态
	 */
	public static final int UPDATE_STATUS_PLAYING = 0x07;
	/**
	 * 状态栏通知
	 */
	public static final int NOTIFYCATION = 0x08;
	/**
	 * 其它应用导致播放停止
	 */
	public static final int STOP_FROM_OTHERAPP = 0x09;
	/**
	 * 取消loading
	 */
	public static final int CANCEL_LOADING = 0x0A;
	/**
	 * 更新剩余播放集数
	 */
	public static final int UPDATE_REMAIN_PLAY_COUNT = 0x0B;
	/**
	 * PROGRESS_UPDATE and PROGRESS_BUFFERING are int command codes, separate from the
	 * EXTRA_PROGRESS_* string keys above.
	 */
	public static final int PROGRESS_UPDATE = 0x0C;
	/**
	 * 缓冲进度更新
	 */
	public static final int PROGRESS_BUFFERING = 0x0D;
	/**
	 * 播放下一首
	 */
	public static final int PLAY_NEXT = 0x0E;
	/**播放/暂停*/
	public static final int PAUSE_OR_PLAY = 0x0F;
	/**停止loading*/
	public static final int STOP_LOADING = 0x10;
	/** 开始播放节目 */
	public static final int BEGIN_PLAY = 0x11;
	/** 播放下一首 */
	public static final int NOTIFY_PLAY_NEXT = 0x12;
	/** 关闭通知栏播放界面 */
	public static final int NOTIFY_EXIT = 0x13;
	/** 更新剩余播放时间 */
	public static final int UPDATE_REMAIN_PLAY_TIME = 0x14;
	/**是否自动播放下一首*/
	public static final String EXTRA_IS_AUTO_NEXT = "media_is_auto_next";
	/**
	 * Codes past UPDATE_REMAIN_PLAY_TIME are written as offsets from 0x14: PLAY_PREVIOUS is 0x15,
	 * START_LOADING 0x16 and CANCEL_FUDU 0x17, so the next free code is 0x18.
	 */
	public static final int PLAY_PREVIOUS = 0x14 + 1;
	/**开始loading*/
	public static final int START_LOADING = 0x14 + 2;
	public static final int CANCEL_FUDU = 0x14 + 3;

	/**点播专辑 不自动播放下一首*/
	public static final String EXTRA_IS_SINGLE = "media_next_is_single";
	/**播放上一首*/
	public static final String EXTRA_IS_REDUCE = "media_next_is_reduce";
}
