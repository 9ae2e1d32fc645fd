/*
 * Suspends until the given deferred completes, then returns its scan response or rethrows its
 * failure.
 */
package com.stripe.stripeterminal.appsondevices

import com.stripe.proto.api.sdk.ScanBarcodeResponse
import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitScanBarcode(deferred: CompletableDeferred<ScanBarcodeResponse>): ScanBarcodeResponse = deferred.await()
