package com.stripe.stripeterminal.appsondevices

import kotlinx.coroutines.CompletableDeferred

// Suspends until the cancel-scan response has completed the deferred.
internal suspend fun awaitCancelScanBarcode(deferred: CompletableDeferred<Unit>) {
  // This rethrows the TerminalException if the listener completed the deferred exceptionally.
  deferred.await()
}
