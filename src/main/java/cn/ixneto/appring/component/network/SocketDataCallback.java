package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.U;
import com.koushikdutta.async.W;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class SocketDataCallback 
    implements com.koushikdutta.async.a.d_2 
{
    final SocketManager owner;
    SocketDataCallback(SocketManager socketManager) {
        this.owner = socketManager;
    }
    
    @Override
    public void a(W emitter, U bb) 
    {
        ByteBuffer buffer = bb.b();
        buffer.order(ByteOrder.nativeOrder());
        Logger.print(SocketManager.TAG, "Received Message " + Arrays.toString(buffer.array()));
        Logger.print(SocketManager.TAG, "Received Message ByteBuffer"  + buffer.array().length);
        this.owner.pendingHost = this.owner.handleMessage(buffer);
    }
}
