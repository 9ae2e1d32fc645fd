// Stand-in for the card-kernel SDK's command base class (outside code that can't be had here),
// written from how com.galvevik uses it: a command holds its APDU and the session that sends it,
// and Billing() gives its result.
package com.discover.mpos.sdk.card.apdu.base

import com.galvevik.config.CommandConfig
import com.galvevik.session.CommandSession

abstract class Connect(
    private val request: ApduRequest,
    config: CommandConfig,
    private val session: CommandSession
) {
    abstract fun Billing(): Any

    /**
     * Sends the request to the card and gives its answer (data, then SW1 SW2).
     */
    fun send(): ByteArray {
        return session.transmit(request)
    }
}
