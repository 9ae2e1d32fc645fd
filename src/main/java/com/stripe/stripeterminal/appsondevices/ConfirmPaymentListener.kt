/*
 * Settles a caller's PaymentIntent deferred from the reply to a next-actions query on a payment
 * intent. A reply carrying a payment intent is converted to the SDK model and completes the
 * deferred. A decline error or next-actions error becomes a TerminalException, is reported to the
 * reader controller for disconnect, and fails the deferred. Transport failures take the same
 * disconnect-then-fail path in handleException.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.missingResultException
import com.stripe.stripeterminal.internal.common.extensions.toTerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import kotlinx.coroutines.CompletableDeferred

internal class ConfirmPaymentListener(
  private val deferred: CompletableDeferred<PaymentIntent>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<QueryPaymentIntentNextActionsResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<QueryPaymentIntentNextActionsResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  /**
   * Only the two error branches and handleException ask the controller to disconnect. A reply with
   * no result fails the deferred but makes no disconnect request.
   */
  override fun handleResponseContent(result: QueryPaymentIntentNextActionsResponse) {
    // The branches are checked in order, so a payment intent wins even when error fields are also
    // set. If all three are null, the deferred fails as a reply without a result.
    when {
      result.payment_intent != null ->
        deferred.complete(ProtoConverter.toSdkPaymentIntent(result.payment_intent!!))
      result.decline_response?.error != null -> {
        val e = with(ProtoConverter) { result.decline_response?.error.toTerminalException() }
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
      }
      // Decline errors are checked before next_actions_error, so when both are set, only the
      // decline error is reported.
      result.next_actions_error != null -> {
        val e = result.next_actions_error.toTerminalException()
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
      }
      else -> deferred.completeExceptionally(result.missingResultException())
    }
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<QueryPaymentIntentNextActionsResponse>?
  ) {
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
