package com.stripe.stripeterminal.appsondevices

import com.stripe.proto.model.config.ReaderFeatureFlags
import kotlinx.coroutines.CompletableDeferred

/** Awaits the reader's feature flags and stores them, logging a warning when none arrived */
internal suspend fun storeReaderFeatureFlags(
    deferred: CompletableDeferred<ReaderFeatureFlags?>,
    controller: HandoffReaderController
) {
    // Rethrows the exception if the listener completed exceptionally, so nothing is stored on
    // failure.
    val flags = deferred.await()
    if (flags != null) {
        controller.featureFlagsRepository.putFeatureFlags(
            flags
        )
    } else {
        // Flags that are already stored are left unchanged.
        controller.logger.w(
            "updateReaderFeatureFlags - received null feature flags from reader"
        )
    }
}
