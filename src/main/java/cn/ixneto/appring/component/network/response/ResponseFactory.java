/*
 * Turns one raw packet into the BaseResponse subclass chosen by its type field. parse checks that
 * the packet is longer than the 8-byte header and reads type and id in native byte order. It takes
 * the result byte at index 8 as decimal text, then calls create with the whole packet as payload.
 * Subclasses re-read the header from that array in toJson. create maps each listed type to a
 * subclass and gives a Context only to those whose branch calls setContext.
 */
package cn.ixneto.appring.component.network.response;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 业务指令工厂
 */

public class ResponseFactory {

    /**
     * The header holds a 2-byte type, a 2-byte length and a 4-byte id, read in that order in
     * parse.
     */
    private static final int HEADER_LENGTH = 8; // 完整包的前8个字节

    /**
     * Returns null for any type not listed, so callers must check the result. Types 100, 101, 200,
     * 201, 210 and 212 get no Context, so their context field stays null.
     */
    public static BaseResponse create(Context context, int id, short type, String result, byte[] payload) {

        BaseResponse response = null;

        switch (type) {
            case 100: {
                response = new LoginStateResponse(id, type, result, payload);
                break;
            }
            case 101: {
                response = new LoginResponse2(id, type, result, payload);
                break;
            }
            case 215: {
                response = new HighTemResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 200: {
                response = new FamilyChatResponse(id, type, result, payload);
                break;
            }
            case 201: {
                response = new PrivateChatResponse(id, type, result, payload);
                break;
            }
            case 202: {
                response = new WeatherResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 203: {
                response = new StudyResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 204: {
                response = new PushAdResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 206: {
                response = new RealLocationResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 207: {
                response = new AppStoreResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 208: {
                response = new WifiStatusResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 209: {
                response = new ChargeResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 210: {
                response = new CallChargeResponse(id, type, result, payload);
                break;
            }
            case 211: {
                response = new CallInviteResponse(id, type, result, payload);
                response.setContext(context);
                break;
            }
            case 212: {
                response = new CallChargeResultResponse(id, type, result, payload);
                break;
            }

        }
        return response;
    }

    public static BaseResponse parse(Context context, byte[] data) {
        BaseResponse response = null;
        int id = 0;
        // A packet with no byte after the header returns null.
        if (data.length <= HEADER_LENGTH) {
            Log.i("zhangsan", " data.length < DataType.DATA_LENGTH");
            return response;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        short type = byteBuffer.getShort();
        // The length field is skipped; each subclass reads it again from the payload.
        byteBuffer.getShort();
        id = byteBuffer.getInt();
        // 响应码在 bb 的索引是 8 位
        String mResult = Byte.toString(byteBuffer.get(8));
        Log.i("zhangsan", " SocketResponse type " + type + " id " + id + "mResult " + mResult);
        // The full data array, header included, is passed on as the payload.
        response = create(context, id, type, mResult, data);
        return response;
    }

}
