/*
 * Settles the caller's Unit deferred from the reply to a request that cancels Interac refund
 * method collection. The reply decodes as CancelCollectPaymentMethodResponse, the same type used
 * when cancelling payment or setup intent method collection. Success completes the deferred. A
 * failure asks the reader controller to disconnect on the communication error, then fails the
 * deferred with it.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelCollectInteracRefundMethodListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelCollectPaymentMethodResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelCollectPaymentMethodResponse>?
  ) {
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
