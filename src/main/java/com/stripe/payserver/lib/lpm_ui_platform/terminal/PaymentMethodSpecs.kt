/*
 * Wire proto3 message holding a repeated payment_method_specs field (tag 1) and an optional
 * metadata field (tag 2), with unrecognized bytes kept as unknown fields. Its ADAPTER encodes,
 * sizes, decodes and redacts it. Builder and copy create modified instances, since the fields are
 * read-only.
 */
package com.stripe.payserver.lib.lpm_ui_platform.terminal

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.checkElementsNotNull
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

class PaymentMethodSpecs(
    payment_method_specs: List<PaymentMethodSpec> = emptyList(),
    metadata: Metadata? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PaymentMethodSpecs, PaymentMethodSpecs.Builder>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 1,
        adapter = "com.stripe.payserver.lib.lpm_ui_platform.terminal.PaymentMethodSpec#ADAPTER",
        jsonName = "paymentMethodSpecs",
        label = WireField.Label.REPEATED,
        schemaIndex = 0,
    )
    /**
     * An immutable copy is taken, so later changes to the caller's list do not reach the message.
     */
    val payment_method_specs: List<PaymentMethodSpec> =
        immutableCopyOf("payment_method_specs", payment_method_specs)

    @field:WireField(
        tag = 2,
        adapter = "com.stripe.payserver.lib.lpm_ui_platform.terminal.Metadata#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    /**
     * Null means absent, and a null value is neither sized nor written.
     */
    val metadata: Metadata? = metadata

    /**
     * The builder receives the same list reference, and unknown fields are carried over so they
     * survive a rebuild.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.payment_method_specs = payment_method_specs
        builder.metadata = metadata
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PaymentMethodSpecs) return false
        // Unknown fields count toward equality, so two messages with equal known fields but
        // different unknown bytes are unequal.
        if (unknownFields != other.unknownFields) return false
        if (payment_method_specs != other.payment_method_specs) return false
        if (metadata != other.metadata) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited field, and 0 means not yet computed. A message whose
        // hash really is 0 is recomputed on each call. A null metadata contributes 0.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + payment_method_specs.hashCode()
            result = result * 37 + metadata.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty or null fields are left out, so a message with no data prints
        // "PaymentMethodSpecs{}".
        if (payment_method_specs.isNotEmpty()) result += """payment_method_specs=$payment_method_specs"""
        if (metadata != null) result += """metadata=$metadata"""
        return result.joinToString(prefix = "PaymentMethodSpecs{", separator = ", ", postfix = "}")
    }

    fun copy(
        payment_method_specs: List<PaymentMethodSpec> = this.payment_method_specs,
        metadata: Metadata? = this.metadata,
        unknownFields: ByteString = this.unknownFields,
    ): PaymentMethodSpecs = PaymentMethodSpecs(payment_method_specs, metadata, unknownFields)

    class Builder : Message.Builder<PaymentMethodSpecs, Builder>() {
        @JvmField
        var payment_method_specs: List<PaymentMethodSpec> = listOf()

        @JvmField
        var metadata: Metadata? = null

        fun payment_method_specs(payment_method_specs: List<PaymentMethodSpec>): Builder {
            // Null elements are rejected here, because Java callers could pass them.
            checkElementsNotNull(payment_method_specs)
            this.payment_method_specs = payment_method_specs
            return this
        }

        fun metadata(metadata: Metadata?): Builder {
            this.metadata = metadata
            return this
        }

        override fun build(): PaymentMethodSpecs = PaymentMethodSpecs(payment_method_specs, metadata, buildUnknownFields())
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PaymentMethodSpecs> = object : ProtoAdapter<PaymentMethodSpecs>(
            FieldEncoding.LENGTH_DELIMITED,
            PaymentMethodSpecs::class,
            "type.googleapis.com/com.stripe.payserver.lib.lpm_ui_platform.terminal.PaymentMethodSpecs",
            PROTO_3,
            null,
            "lib/lpm_ui_platform/terminal/proto/terminal_payment_method_specs.proto",
        ) {
            override fun encodedSize(value: PaymentMethodSpecs): Int {
                var size = value.unknownFields.size
                // Each element is sized with its own tag, so an empty list adds 0.
                size += PaymentMethodSpec.ADAPTER.asRepeated().encodedSizeWithTag(1, value.payment_method_specs)
                if (value.metadata != null) size += Metadata.ADAPTER.encodedSizeWithTag(2, value.metadata)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PaymentMethodSpecs) {
                // Forward order: field 1, then field 2, then the unknown bytes.
                PaymentMethodSpec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payment_method_specs)
                if (value.metadata != null) Metadata.ADAPTER.encodeWithTag(writer, 2, value.metadata)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: PaymentMethodSpecs) {
                // A ReverseProtoWriter fills from the end, so the steps run backwards to produce
                // the same byte order as the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.metadata != null) Metadata.ADAPTER.encodeWithTag(writer, 2, value.metadata)
                PaymentMethodSpec.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.payment_method_specs)
            }

            override fun decode(reader: ProtoReader): PaymentMethodSpecs {
                val payment_method_specs = mutableListOf<PaymentMethodSpec>()
                var metadata: Metadata? = null
                // forEachTag returns the unknown fields gathered by readUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each tag-1 record appends one element, so elements keep their wire
                        // order.
                        1 -> payment_method_specs.add(PaymentMethodSpec.ADAPTER.decode(reader))
                        // If tag 2 appears more than once, the last value replaces the earlier
                        // ones.
                        2 -> metadata = Metadata.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PaymentMethodSpecs(
                    payment_method_specs = payment_method_specs,
                    metadata = metadata,
                    unknownFields = unknownFields,
                )
            }

            // Each element and the metadata are redacted by their own adapters, and unknown fields
            // are dropped.
            override fun redact(value: PaymentMethodSpecs): PaymentMethodSpecs = value.copy(
                payment_method_specs = value.payment_method_specs.redactElements(PaymentMethodSpec.ADAPTER),
                metadata = value.metadata?.let(Metadata.ADAPTER::redact),
                unknownFields = ByteString.EMPTY,
            )
        }

        private const val serialVersionUID: Long = 0L

        /**
         * Lets callers set builder fields inside a lambda, for example build { metadata = m }.
         */
        inline fun build(body: Builder.() -> Unit): PaymentMethodSpecs = Builder().apply(body).build()
    }
}
