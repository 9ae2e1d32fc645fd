package com.galvevik.card

import com.discover.mpos.sdk.card.apdu.base.ApduRequest
import com.galvevik.config.CommandConfig
import com.galvevik.emv.Template
import com.galvevik.ppse.PpseResponse
import com.galvevik.ppse.SelectPpseCommand
import com.galvevik.ppse.SelectPpseResult
import com.galvevik.session.CommandSession
import com.galvevik.tlv.TlvUtils

/**
 * Builds the commands that the flow steps send to the card, all on one session.
 */
class CommandFactory(private val config: CommandConfig, private val session: CommandSession) {

    /**
     * Sends SELECT for the directory or application with this name and gives the card's answer:
     * its status word and, on 9000, the FCI template it sent.
     */
    fun select(name: String): SelectPpseResult {
        val command = SelectPpseCommand(selectByName(name.toByteArray(Charsets.US_ASCII)), config, session)
        val answer = command.send()
        val result = command.Billing() as SelectPpseResult
        result.statusWord = ((answer[answer.size - 2].toInt() and 0xFF) shl 8) or (answer[answer.size - 1].toInt() and 0xFF)
        if (result.statusWord == 0x9000) {
            val fci = TlvUtils.parse(answer.copyOf(answer.size - 2)).first { it.tag == 0x6F }
            result.response = PpseResponse(Template(fci.tag, TlvUtils.parse(fci.value)))
        }
        return result
    }

    /**
     * Builds the SELECT command for a candidate's AID. An AID has 5 to 16 bytes; for any other
     * name no command is built.
     */
    fun create(name: ByteArray): CreateResult {
        return CreateResult(if (name.size in 5..16) CardCommand(selectByName(name), config, session) else null)
    }

    private fun selectByName(name: ByteArray): ApduRequest {
        return ApduRequest(0x00, 0xA4, 0x04, 0x00, name)
    }
}
