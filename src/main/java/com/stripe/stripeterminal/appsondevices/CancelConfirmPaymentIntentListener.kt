/*
 * Settles a Unit deferred from the reply to a cancel-confirm-payment-intent request, so the caller
 * that sent the cancel can resume. Success completes the deferred and ignores the reply's fields.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelConfirmPaymentIntentResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelConfirmPaymentIntentListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelConfirmPaymentIntentResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelConfirmPaymentIntentResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelConfirmPaymentIntentResponse) {
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelConfirmPaymentIntentResponse>?
  ) {
    // A failure asks the controller to disconnect first. The same exception then fails the
    // deferred, so the caller sees the error the controller received.
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
