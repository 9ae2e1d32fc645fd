package com.stripe.stripeterminal.external.models

/**
 * What the reader's display shows the customer: the [total] to pay in [currency].
 */
data class Cart(val currency: String, val total: Long)
