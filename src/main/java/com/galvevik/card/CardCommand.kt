/*
 * Passes its APDU request, config and session to the base command unchanged, and answers Billing
 * with the CardResult supplied through a Lazies wrapper made at construction.
 */
package com.galvevik.card

import com.discover.mpos.sdk.card.apdu.base.ApduRequest
import com.discover.mpos.sdk.card.apdu.base.Connect
import com.galvevik.config.CommandConfig
import com.galvevik.session.CommandSession
import com.galvevik.util.Lazies

class CardCommand(request: ApduRequest, config: CommandConfig, session: CommandSession) : Connect(request, config, session) {
    private val result = Lazies.create {
        CardResult()
    }

    override fun Billing(): Any {
        return result.value
    }
}
