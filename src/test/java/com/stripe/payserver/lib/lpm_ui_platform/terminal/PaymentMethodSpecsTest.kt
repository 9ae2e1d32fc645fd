package com.stripe.payserver.lib.lpm_ui_platform.terminal

import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class PaymentMethodSpecsTest {
    // two specs, metadata, then unknown field 9 = 1
    private val bytes = "0a000a0012004801".decodeHex()

    @Test
    fun roundTripKeepsSpecsMetadataAndUnknownFields() {
        val specs = PaymentMethodSpecs.ADAPTER.decode(bytes)
        assertEquals(listOf(PaymentMethodSpec(), PaymentMethodSpec()), specs.payment_method_specs)
        assertEquals(Metadata(), specs.metadata)
        assertEquals("4801".decodeHex(), specs.unknownFields)
        assertEquals(bytes, specs.encodeByteString())
        assertEquals(bytes, Buffer().also { PaymentMethodSpecs.ADAPTER.encode(ProtoWriter(it), specs) }.readByteString())
        assertEquals(specs, specs.newBuilder().build())
    }

    @Test
    fun redactDropsUnknownFields() {
        val specs = PaymentMethodSpecs.ADAPTER.decode(bytes)
        val redacted = PaymentMethodSpecs.ADAPTER.redact(specs)
        assertEquals("0a000a001200".decodeHex(), redacted.encodeByteString())
        assertNotEquals(specs, redacted)
    }

    @Test
    fun toStringLeavesOutWhatIsEmpty() {
        assertEquals("PaymentMethodSpecs{}", PaymentMethodSpecs().toString())
        assertEquals(
            "PaymentMethodSpecs{payment_method_specs=[PaymentMethodSpec{}], metadata=Metadata{}}",
            PaymentMethodSpecs(listOf(PaymentMethodSpec()), Metadata()).toString(),
        )
    }
}
