package com.melnonex.messages;

import com.visa.vac.tc.emvconverter.Exception.VacTcSdkException;

import java.util.Random;

/**
 * {@link BaseRequest} for tag {@code 9F27}; the top two bits of its first
 * byte give the cryptogram type.
 */

public class CryptogramRequest extends BaseRequest {
    public static int randomSampleCalls;
    public static int randomSample;


    
    public CryptogramRequest(com.sdk.bytes.ByteData data, DataNode root) {
        super(CodeLookup.forTag(0x9F27), (data != null) ? data : com.sdk.bytes.ByteData.allocate(0x01), root);
    }

    public boolean matches(byte data) {
        return (isTc() && data == com.sdk.types.CryptogramType.TC.getCode()) 
                || (isArqc() && (data == com.sdk.types.CryptogramType.ARQC.getCode() 
                    || data == com.sdk.types.CryptogramType.TC.getCode())) 
                || isAac();
    }

    public boolean isTc() {
        return this.getCryptogramType() == com.sdk.types.CryptogramType.TC.getCode();
    }

    public boolean isArqc() {
        return this.getCryptogramType() == com.sdk.types.CryptogramType.ARQC.getCode();
    }

    public boolean isAac() {
        return this.getCryptogramType() == com.sdk.types.CryptogramType.AAC.getCode();
    }

    public byte getCryptogramType() {
        // Reads the byte at index 0 of the value
        Object[] args = {this.value, 0};
        int leadPad = VacTcSdkException.Billing();
        int midPad = VacTcSdkException.Billing();
        int tailPad = VacTcSdkException.Billing();
        return (byte) (((Byte) com.sdk.bytes.ByteData.dispatch(leadPad, 1550838629, VacTcSdkException.Billing(), -1550838626, midPad, args, tailPad))
                .byteValue() & 0xC0);
    }

    /**
     * Returns a cached random number that is renewed every 9832888 calls.
     */
    public static int nextRandomSample(){
        int count = randomSampleCalls;
        int remainder = count % 9832888;
        randomSampleCalls = count + 1;
        if (remainder != 0) {
            return randomSample;
        }
        
        return randomSample = new Random().nextInt(390722327);
    }
}
