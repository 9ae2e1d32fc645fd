package com.stripe.stripeterminal.external.models

import com.stripe.stripeterminal.internal.models.PaymentMethodData

/**
 * A payment of [amount] in [currency]. [id] is null for an intent created while offline;
 * [paymentMethodData] is set once a payment method was collected for it.
 */
data class PaymentIntent(
    val id: String?,
    val amount: Long,
    val currency: String,
    val status: PaymentIntentStatus?,
    val clientSecret: String?,
    val paymentMethodData: PaymentMethodData?,
    val offlineDetails: OfflineDetails?,
)

enum class PaymentIntentStatus {
    REQUIRES_PAYMENT_METHOD,
    REQUIRES_CONFIRMATION,
    REQUIRES_ACTION,
    PROCESSING,
    REQUIRES_CAPTURE,
    SUCCEEDED,
    CANCELED,
}

/**
 * What a payment intent is created with.
 */
data class PaymentIntentParameters(val amount: Long, val currency: String)
