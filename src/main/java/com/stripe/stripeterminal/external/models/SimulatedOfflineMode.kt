package com.stripe.stripeterminal.external.models

/**
 * Makes the reader act as if it were offline, for testing.
 */
data class SimulatedOfflineMode(val enabled: Boolean)
