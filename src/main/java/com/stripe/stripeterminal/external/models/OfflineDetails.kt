package com.stripe.stripeterminal.external.models

/**
 * Details of a payment intent that was stored while offline: when, and whether it still has to
 * be sent to the API.
 */
data class OfflineDetails(val storedAtMs: Long, val requiresUpload: Boolean)

data class SetupIntentOfflineDetails(val storedAtMs: Long, val requiresUpload: Boolean)
