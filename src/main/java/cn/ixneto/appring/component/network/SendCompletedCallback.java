/*
 * Logs the result of writing one message on the socket. A failure logs the exception; a success
 * logs the message id, with separate text for type 100, followed by its timestamp and retry count.
 * It changes no state on the owner.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.message.BaseMessage;

import com.koushikdutta.async.callback.CompletedCallback;

class SendCompletedCallback implements CompletedCallback {
	final BaseMessage request;
	final SocketManager owner;

	SendCompletedCallback(SocketManager socketManager, BaseMessage baseMessage) {
		this.owner = socketManager;
		this.request = baseMessage;
	}

	@Override
	public void onCompleted(Exception ex) {
		if (ex != null) {
			Logger.print(SocketManager.TAG, "checkNeedResend Exception   " + ex);
		} else {
			if (this.request.getType() != 100) {
				Logger.print(SocketManager.TAG, "send message before add to queue because queue is empty now, id is " + this.request.getMessageId());
			} else {
				String LOGTAG = "send lgoin message, id is " + this.request.getMessageId();
				Logger.print(SocketManager.TAG, LOGTAG);
			}
			Logger.print(SocketManager.TAG, "sendMessage writeAll successful " + request.getTimestamp() + "----" + request.getRetryCount());
		}
	}
}
