/*
 * Collects each chunk of incoming socket data into one ByteBuffer, logs its bytes and hands it to
 * the owner's handleMessage, storing the returned value in pendingHost.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.common.log.Logger;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class SocketDataCallback 
    implements DataCallback 
{
    final SocketManager owner;
    SocketDataCallback(SocketManager socketManager) {
        this.owner = socketManager;
    }
    
    @Override
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) 
    {
        ByteBuffer buffer = bb.getAll();
        // Native byte order is set before parsing, so multi-byte values read from the buffer use
        // the device's order.
        buffer.order(ByteOrder.nativeOrder());
        Logger.print(SocketManager.TAG, "Received Message " + Arrays.toString(buffer.array()));
        Logger.print(SocketManager.TAG, "Received Message ByteBuffer"  + buffer.array().length);
        this.owner.pendingHost = this.owner.handleMessage(buffer);
    }
}
