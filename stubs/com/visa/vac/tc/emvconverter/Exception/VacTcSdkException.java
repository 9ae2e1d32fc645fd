// Stand-in for the exception class of the outside EMV converter SDK (com.visa.vac.tc.emvconverter),
// which can't be had here. Callers use only its static Billing(): the padding argument they pass to
// com.sdk.bytes.ByteData.dispatch, which ignores it.
package com.visa.vac.tc.emvconverter.Exception;

public class VacTcSdkException extends Exception {
    public static int Billing() {
        return 0;
    }
}
