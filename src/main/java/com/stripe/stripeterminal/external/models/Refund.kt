package com.stripe.stripeterminal.external.models

data class Refund(val id: String, val amount: Long, val currency: String)

/**
 * What to refund: a charge or a payment intent, and how much of it.
 */
data class RefundParameters(val chargeId: String?, val paymentIntentId: String?, val amount: Long, val currency: String)
