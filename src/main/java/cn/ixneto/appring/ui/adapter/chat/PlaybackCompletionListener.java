/*
 * Restores a message's idle voice icon when MediaPlayer playback finishes, using the stored side
 * to pick the left or right icon.
 */
package cn.ixneto.appring.ui.adapter.chat;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final ChatAdapter.MessageViewHolder holder;
	final boolean isMine;

	PlaybackCompletionListener(ChatAdapter.MessageViewHolder holder, boolean isMine) {
		this.holder = holder;
		this.isMine = isMine;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		holder.resetVoiceIcon(isMine);
	}
}
