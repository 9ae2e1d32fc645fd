package com.galvevik.session

import com.discover.mpos.sdk.card.apdu.base.ApduRequest

/**
 * The channel to the card in the field: transceive sends a command APDU and gives back the card's
 * response APDU (its data, then SW1 SW2).
 */
class CommandSession(private val transceive: (ByteArray) -> ByteArray) {

    fun transmit(request: ApduRequest): ByteArray {
        return transceive(request.toByteArray())
    }
}
