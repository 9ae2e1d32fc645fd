/*
 * Settles a Unit deferred from the reply to a cancel-barcode-scanning request.
 * awaitCancelScanBarcode suspends on a deferred of this kind until it is settled. Success
 * completes it with Unit.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelBarcodeScanningResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelScanBarcodeListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelBarcodeScanningResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelBarcodeScanningResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelBarcodeScanningResponse) {
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelBarcodeScanningResponse>?
  ) {
    // After the disconnect request, failing the deferred makes the awaiting call rethrow this
    // exception.
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
