/*
 * Passes its APDU request, config and session to the base command unchanged, and answers Billing
 * with the ReadResult supplied through a Lazies wrapper made at construction.
 */
package com.galvevik.read

import com.discover.mpos.sdk.card.apdu.base.ApduRequest
import com.galvevik.config.CommandConfig
import com.galvevik.session.CommandSession
import com.galvevik.util.Lazies

class ReadCommand(request: ApduRequest, config: CommandConfig, session: CommandSession) : com.discover.mpos.sdk.card.apdu.base.Connect(request, config, session) {
    private val result = Lazies.create {
        ReadResult()
    }

    override fun Billing(): Any {
        return result.value
    }
}
