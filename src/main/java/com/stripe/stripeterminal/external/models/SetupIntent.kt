package com.stripe.stripeterminal.external.models

/**
 * Saves a payment method for later payments. [id] is null for an intent created while offline.
 */
data class SetupIntent(val id: String?, val clientSecret: String?, val offlineDetails: SetupIntentOfflineDetails?)

data class SetupIntentParameters(val customer: String?)

data class SetupIntentCancellationParameters(val cancellationReason: String?)
