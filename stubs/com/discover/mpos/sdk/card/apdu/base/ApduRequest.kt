// Stand-in for the card-kernel SDK's command APDU (outside code that can't be had here), written
// from how com.galvevik uses it: header, data, and the bytes sent to the card.
package com.discover.mpos.sdk.card.apdu.base

class ApduRequest(
    private val cla: Int,
    private val ins: Int,
    private val p1: Int,
    private val p2: Int,
    private val data: ByteArray
) {
    /**
     * CLA INS P1 P2 [Lc data] Le, with Le 00: the card may answer with any length. A command
     * without data has no Lc.
     */
    fun toByteArray(): ByteArray {
        val lcAndData = if (data.isEmpty()) data else byteArrayOf(data.size.toByte()) + data
        return byteArrayOf(cla.toByte(), ins.toByte(), p1.toByte(), p2.toByte()) + lcAndData + 0
    }
}
