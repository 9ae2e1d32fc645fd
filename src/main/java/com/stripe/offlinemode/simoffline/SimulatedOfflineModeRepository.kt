package com.stripe.offlinemode.simoffline

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** Keeps whether simulated offline mode is on. */
class SimulatedOfflineModeRepository @Inject constructor() {
    private val offlineMode = MutableStateFlow(false)

    /** Whether activation authenticates as if offline. */
    fun activationAuthOfflineMode(): Flow<Boolean> = offlineMode
}
