/*
 * Settles a Unit deferred from the reply to a cancel-confirm-setup-intent request, letting a
 * suspended caller resume. A failure asks the reader controller to disconnect, then fails the
 * deferred.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelConfirmSetupIntentResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelConfirmSetupIntentListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelConfirmSetupIntentResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelConfirmSetupIntentResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelConfirmSetupIntentResponse) {
    // Completing a deferred that has already finished returns false, so a late or repeated reply
    // is ignored.
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelConfirmSetupIntentResponse>?
  ) {
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
