/*
 * Links the reply to a cancel-collect-data request to a coroutine. The caller suspends on the
 * deferred, and this listener settles it. A successful reply completes it with Unit. A failure
 * first asks the reader controller to disconnect on the communication error, then fails the
 * deferred with that same exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CancelCollectDataResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class CancelCollectDataListener(
  private val deferred: CompletableDeferred<Unit>,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<CancelCollectDataResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<CancelCollectDataResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: CancelCollectDataResponse) {
    // A deferred completes only once. If it has already finished, complete returns false and this
    // reply changes nothing.
    deferred.complete(Unit)
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<CancelCollectDataResponse>?
  ) {
    controller.disconnectOnReaderCommunicationError(e)
    deferred.completeExceptionally(e)
  }
}
