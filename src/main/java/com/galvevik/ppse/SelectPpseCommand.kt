/*
 * Passes its APDU request, config and session to the base command unchanged, and answers Billing
 * with the SelectPpseResult supplied through a Lazies wrapper made at construction.
 */
package com.galvevik.ppse

import com.discover.mpos.sdk.card.apdu.base.ApduRequest
import com.discover.mpos.sdk.card.apdu.base.Connect
import com.galvevik.config.CommandConfig
import com.galvevik.session.CommandSession
import com.galvevik.util.Lazies

class SelectPpseCommand(request: ApduRequest, config: CommandConfig, session: CommandSession) : Connect(request, config, session) {
    private val response = Lazies.create {
        SelectPpseResult()
    }

    override fun Billing(): Any {
        return response.value
    }
}
