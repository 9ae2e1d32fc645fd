// Stand-in for the card-kernel SDK's entry-point candidate (outside code that can't be had here),
// written from how com.galvevik uses it: Billing() gives the candidate application's AID.
package com.discover.mpos.sdk.cardreader.entrypoint.model

class Connect(private val aid: ByteArray) {
    fun Billing(): ByteArray {
        return aid
    }
}
