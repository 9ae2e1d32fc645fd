package com.stripe.stripeterminal.internal.models

import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.sdk.PaymentMethod

/**
 * A payment method that a reader collected, and the payment intent as the reader left it, if it
 * sent one.
 */
data class PaymentMethodData(
    val ipPaymentMethod: PaymentMethod?,
    val nonCardPaymentMethod: PaymentMethod?,
    val paymentIntent: PaymentIntent?,
)
