package cn.ixneto.appring.friends.ui.watchContacts;

/**
 * Holder for the callbacks of the main screen: a new chat voice arrived, the chat socket connected
 * or disconnected.
 */
public class Listener {

    public interface ReceiveNewChatListener {
        void onReceivedNewVoice();
    }

    public interface SocketConnectListener {
        void onConnect();
    }

    public interface SocketDisConnectListener {
        void onDisConnect();
    }
}
