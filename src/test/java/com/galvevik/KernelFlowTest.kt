package com.galvevik

import com.discover.mpos.sdk.cardreader.entrypoint.model.Connect
import com.discover.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.card.CommandFactory
import com.galvevik.config.CommandConfig
import com.galvevik.flow.CandidateList
import com.galvevik.flow.FlowRunner
import com.galvevik.flow.FlowStep
import com.galvevik.flow.Outcome
import com.galvevik.flow.TransactionData
import com.galvevik.session.CommandSession
import com.galvevik.state.SelectionState
import com.galvevik.steps.NextCandidateStep
import com.galvevik.steps.SelectPpseStep
import com.galvevik.tlv.TlvUtils
import com.galvevik.util.ByteFormat
import contactless.ContactlessCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class KernelFlowTest {
    private val aid = byteArrayOf(0xA0.toByte(), 0, 0, 0, 4, 0x10, 0x10)
    private val card = ContactlessCard(listOf(ContactlessCard.Application(aid, "CARD")))
    private val factory = CommandFactory(CommandConfig(), CommandSession(card::transceive))

    @Test
    fun selectPpseStoresTheCardsAnswerAndProceeds() {
        val state = SelectionState()
        var proceeded = false
        val steps = listOf(SelectPpseStep(), FlowStep { proceeded = state.ppseResult != null })
        assertNull(FlowRunner(steps, state, TransactionData(CandidateList(emptyList())), factory).run())
        assertTrue(proceeded)
        val result = state.ppseResult!!
        assertEquals(0x9000, result.statusWord)
        val fci = result.response!!.fciTemplate
        assertEquals(0x6F, fci.tag)
        assertEquals(Tlv(0x84, "2PAY.SYS.DDF01".toByteArray()), fci.elements[0])
        assertTrue(ByteFormat.format((fci.elements[1] as Tlv).value).contains("4F07A0000000041010500443415244"))

        // A directory over 255 bytes comes back whole.
        val wallet = ContactlessCard(List(10) { ContactlessCard.Application(aid, "APPLICATION LABEL $it") })
        val large = CommandFactory(CommandConfig(), CommandSession(wallet::transceive)).select("2PAY.SYS.DDF01").response!!.fciTemplate
        val directory = TlvUtils.parse((large.elements[1] as Tlv).value).single()
        assertTrue(directory.value.size > 255)
        assertEquals(10, TlvUtils.parse(directory.value).size)
    }

    @Test
    fun selectOfAnUnknownNameGivesTheCardsStatusAndNoFci() {
        val result = factory.select("1PAY.SYS.DDF01")
        assertEquals(0x6A82, result.statusWord)
        assertNull(result.response)
    }

    @Test
    fun nextCandidateSkipsUnbuildableResumesAndExhausts() {
        val absent = aid.copyOf().also { it[6] = 0x20 }
        val data = TransactionData(CandidateList(listOf(Connect(aid), Connect(aid.copyOf(4)), Connect(absent))))
        val answers = mutableListOf<String>()
        val send = FlowStep { answers += ByteFormat.format(it.transactionData().nextCommand!!.send()) }
        fun run() = FlowRunner(listOf(NextCandidateStep(), send), SelectionState(), data, factory).run()
        assertNull(run())
        assertNull(run())
        assertEquals(Outcome.CANDIDATES_EXHAUSTED, run())
        assertEquals(2, answers.size)
        assertTrue(answers[0].startsWith("6F") && answers[0].contains("8407A0000000041010") && answers[0].endsWith("9000"))
        assertEquals("6A82", answers[1])
        assertFalse(factory.create(ByteArray(17)).isSuccessful())
    }
}
