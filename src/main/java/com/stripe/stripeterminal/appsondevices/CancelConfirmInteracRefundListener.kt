/*
 * Settles a Unit deferred from the reply to a cancel-confirm-Interac-refund request, so a
 * suspended caller learns whether the cancel went through. Success completes the deferred without
 * reading the reply's fields.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelConfirmInteracRefundResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelConfirmInteracRefundListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelConfirmInteracRefundResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelConfirmInteracRefundResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelConfirmInteracRefundResponse) {
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelConfirmInteracRefundResponse>?
  ) {
    // Every failure asks the controller to disconnect, whatever the exception's code, and only
    // then fails the deferred.
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
