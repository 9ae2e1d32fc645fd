/*
 * Turns the reply to a collect-data query into one of two callbacks instead of settling a
 * deferred. QueryCollectDataResponseExtensions maps the reply to a success, an NFC success or an
 * error. The two successes become different CollectedDataResult kinds handed to onDataCollected.
 * An error goes into handleException, where onFailure runs and the reader controller is asked to
 * disconnect.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.QueryCollectDataResponseResult
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController

internal class CollectDataListener(
  private val onDataCollected: (RemoteReaderController.CollectedDataResult) -> Unit,
  private val onFailure: (TerminalException) -> Unit,
  private val controller: HandoffReaderController,
  responseAdapter: ProtoAdapter<QueryCollectDataResponse>,
  loggerFactory: LoggerFactory,
  debugLoggingEnabled: Boolean
) :
  HandoffAidlRpcListener<QueryCollectDataResponse>(
    responseAdapter,
    loggerFactory,
    debugLoggingEnabled
  ) {

  override fun handleResponseContent(result: QueryCollectDataResponse) {
    // An Error result goes through handleException with no response rather than straight to
    // onFailure. Errors in the reply and transport errors therefore share one path, and both lead
    // to the disconnect request.
    when (val collectResult = with(QueryCollectDataResponseExtensions) { result.toResult() }) {
      is QueryCollectDataResponseResult.Success ->
        onDataCollected(
          RemoteReaderController.CollectedDataResult.ReaderCollectedDataResult(
            collectResult.collectedData
          )
        )
      is QueryCollectDataResponseResult.NfcSuccess ->
        onDataCollected(RemoteReaderController.CollectedDataResult.NfcUidResult(collectResult.nfcUid))
      is QueryCollectDataResponseResult.Error -> handleException(collectResult.exception)
    }
  }

  override fun handleException(
    e: TerminalException,
    response: CrpcResponse<QueryCollectDataResponse>?
  ) {
    // Here onFailure runs before the disconnect request, the reverse of the cancel listeners,
    // which disconnect first.
    onFailure(e)
    controller.disconnectOnReaderCommunicationError(e)
  }
}
