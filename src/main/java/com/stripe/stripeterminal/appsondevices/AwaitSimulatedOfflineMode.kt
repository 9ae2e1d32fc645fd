/*
 * Suspends until the given deferred completes, and rethrows its failure if it has one.
 */
package com.stripe.stripeterminal.appsondevices

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitSimulatedOfflineMode(deferred: CompletableDeferred<Unit>) {
    deferred.await()
}
