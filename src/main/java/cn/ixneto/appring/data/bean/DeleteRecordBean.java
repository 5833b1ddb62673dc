/*
 * Builds a fixed-size binary request carrying a type code and a phone number; getData serializes
 * it field by field into a byte array.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.utils.ByteUtils;

import java.io.Serializable;

public class DeleteRecordBean implements Serializable{
    private short type;
    private short len;
    private byte a2iType;
    private byte reserve0;
    private byte reserve1;
    /**
     * Always 32 bytes; the number is copied in from the start and the rest stays zero.
     */
    private byte[] phoneNumArray = new byte[32];

    /**
     * len counts the a2iType byte, both reserved bytes and the number's bytes, so an 11-byte
     * number gives 14. A null number leaves len 0 and the buffer all zero. More than 32 bytes
     * throws ArrayIndexOutOfBoundsException during the copy.
     */
    public DeleteRecordBean(short type, String phoneNum){
        this.type = type;
        this.a2iType = 0x03;
        if(phoneNum == null){
            this.len = 0;
        }else {
            byte[] bytesPhone = phoneNum.getBytes();
            this.len = (short)(3 + bytesPhone.length);
            for(int index = 0; index < bytesPhone.length; index++){
                this.phoneNumArray[index] = bytesPhone[index];
            }
        }
    }

    public byte[] getData(){
        byte[] bytesType = ByteUtils.shortToBytes(type);
        byte[] bytesLen = ByteUtils.shortToBytes(len);

        // Always 39 bytes: 2 for type, 2 for len, 3 single bytes, then the full 32-byte buffer,
        // whatever len says.
        byte[] bytes = new byte[2 + 2 + 1 + 1 + 1 + phoneNumArray.length];
        int indexByte = 0;
        for(int index = 0; index < bytesType.length; index++){
            bytes[indexByte] = bytesType[index];
            indexByte++;
        }
        for(int index = 0; index < bytesLen.length; index++){
            bytes[indexByte] = bytesLen[index];
            indexByte++;
        }
        bytes[indexByte] = a2iType;
        indexByte++;
        bytes[indexByte] = reserve0;
        indexByte++;
        bytes[indexByte] = reserve1;
        indexByte++;
        for(int index = 0; index < phoneNumArray.length; index++){
            bytes[indexByte] = phoneNumArray[index];
            indexByte++;
        }
        return bytes;
    }

}
