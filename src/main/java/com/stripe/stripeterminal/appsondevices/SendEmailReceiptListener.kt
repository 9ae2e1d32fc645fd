/*
 * Carries the reply to a send-email-receipt RPC to a coroutine that waits on a
 * CompletableDeferred. The raw proto response completes the deferred unchanged. A reported
 * exception leads to a disconnect request on the controller, and the deferred then fails with the
 * same TerminalException.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.SendEmailReceiptResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class SendEmailReceiptListener(
    private val deferred: CompletableDeferred<SendEmailReceiptResponse>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<SendEmailReceiptResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<SendEmailReceiptResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: SendEmailReceiptResponse) {
        deferred.complete(result)
    }

    /**
     * response may be null and is not read. Only the exception goes to the controller and to the
     * deferred.
     */
    override fun handleException(e: TerminalException, response: CrpcResponse<SendEmailReceiptResponse>?) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
