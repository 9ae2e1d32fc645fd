package com.galvevik

import com.discover.mpos.sdk.card.apdu.base.ApduRequest
import com.discover.mpos.sdk.cardreader.config.CombinationConfiguration
import com.discover.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.card.CardCommand
import com.galvevik.card.CardResult
import com.galvevik.config.CommandConfig
import com.galvevik.emv.ApplicationRecord
import com.galvevik.emv.Template
import com.galvevik.entrypoint.EntryPointConfig
import com.galvevik.ppse.PpseResponse
import com.galvevik.ppse.SelectPpseCommand
import com.galvevik.ppse.SelectPpseResult
import com.galvevik.read.ReadCommand
import com.galvevik.read.ReadDataResponse
import com.galvevik.read.ReadRecordResponse
import com.galvevik.read.ReadResult
import com.galvevik.session.CommandSession
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class KernelObjectsTest {

    @Test
    fun commandsHandBackOneResultFromBilling() {
        val request = ApduRequest(0, 0xB2, 1, 0x0C, ByteArray(0))
        val session = CommandSession { it }
        val commands = listOf(CardCommand(request, CommandConfig(), session), SelectPpseCommand(request, CommandConfig(), session), ReadCommand(request, CommandConfig(), session))
        assertEquals(listOf(CardResult::class, SelectPpseResult::class, ReadResult::class), commands.map { it.Billing()::class })
        commands.forEach { assertSame(it.Billing(), it.Billing()) }
    }

    @Test
    fun responsesParseCopyAndWipe() {
        val bytes = byteArrayOf(0x5A, 2, 0x12, 0x34, 0x9F.toByte(), 0x36, 0x81.toByte(), 1, 5)
        val record = ReadRecordResponse(bytes)
        assertEquals(listOf(Tlv(0x5A, byteArrayOf(0x12, 0x34)), Tlv(0x9F36, byteArrayOf(5))), record.tlvs)
        assertEquals(record, ReadRecordResponse(bytes.copyOf()))
        val copy = record.toByteArray()
        record.clear()
        assertArrayEquals(ByteArray(9), record.toByteArray())
        assertEquals(listOf(Tlv(0x5A, ByteArray(2)), Tlv(0x9F36, ByteArray(1))), record.tlvs)
        assertEquals(0x5A.toByte(), copy[0])
        assertTrue(ReadRecordResponse(byteArrayOf(0x5A, 5, 1)).tlvs.isEmpty())
        val padded = byteArrayOf(0x5A, 2, 0x12, 0x34, 0, 0x9F.toByte(), 0x36, 1, 5, 0)
        assertEquals(listOf(Tlv(0x5A, byteArrayOf(0x12, 0x34)), Tlv(0x9F36, byteArrayOf(5))), ReadRecordResponse(padded).tlvs)

        val data = ReadDataResponse(copy)
        assertTrue(data.tlvs.isEmpty())
        assertArrayEquals(copy, data.toByteArray())
        data.clear()
        assertArrayEquals(ByteArray(9), copy)
    }

    @Test
    fun entryPointConfigRules() {
        val record = ApplicationRecord(ApplicationRecord.Name(byteArrayOf(0xA0.toByte(), 1)))
        val combination = CombinationConfiguration(true)
        val config = EntryPointConfig(emptyList(), combination, record)
        assertEquals("A001", config.getAppName())
        assertEquals("", EntryPointConfig(emptyList(), combination, ApplicationRecord(ApplicationRecord.Name(null))).getAppName())
        assertTrue(config.supportsExtendedSelection())
        assertFalse(EntryPointConfig(emptyList(), CombinationConfiguration(null), record).supportsExtendedSelection())
        assertFalse(EntryPointConfig(emptyList(), CombinationConfiguration(false), record).supportsExtendedSelection())

        val selected = EntryPointConfig(emptyList(), combination, record).apply { selectedName = "A001" }
        assertEquals(config, selected)
        assertEquals(config.hashCode(), selected.hashCode())
        assertNotEquals(config, EntryPointConfig(emptyList(), CombinationConfiguration(true), record))
        assertTrue(selected.toString().startsWith("EntryPointConfig(entryPoints=[], "))
        assertTrue(selected.toString().endsWith(", selectedName=A001)"))
    }

    @Test
    fun ppseResponseEqualityAndUid() {
        val fci = PpseResponse(Template(0x6F, listOf(Tlv(0x84, byteArrayOf(1)))))
        assertEquals(fci, PpseResponse(Template(0x6F, listOf(Tlv(0x84, byteArrayOf(1))))))
        assertEquals(fci.hashCode(), PpseResponse(Template(0x6F, listOf(Tlv(0x84, byteArrayOf(1))))).hashCode())
        assertNotEquals(fci, PpseResponse(Template(0x6F, listOf(Tlv(0x84, byteArrayOf(2))))))

        PpseResponse.counter = 0
        ShadowProcess.setUid(10123)
        assertEquals(10123, PpseResponse.nextUid())
        ShadowProcess.setUid(10456)
        assertEquals(10123, PpseResponse.nextUid())
        PpseResponse.counter = 6461711
        assertEquals(10456, PpseResponse.nextUid())
    }
}
