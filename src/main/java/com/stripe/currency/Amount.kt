package com.stripe.currency

/**
 * A sum of money: [value] in the currency's smallest unit (cents for usd).
 */
data class Amount(val value: Long, val currency: String)
