/*
 * Delivers the reply to a print-to-embedded-printer RPC to a waiting coroutine through a
 * CompletableDeferred. The raw proto response is handed over unchanged. A reported exception asks
 * the controller to disconnect on a reader communication error and then fails the deferred.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class PrintToEmbeddedPrinterListener(
    private val deferred: CompletableDeferred<PrintToEmbeddedPrinterResponse>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<PrintToEmbeddedPrinterResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<PrintToEmbeddedPrinterResponse>(
    adapter,
    loggerFactory,
    debugLoggingEnabled
) {

    override fun handleResponseContent(result: PrintToEmbeddedPrinterResponse) {
        deferred.complete(result)
    }

    /**
     * response may be null and is ignored. The TerminalException alone decides both the disconnect
     * and the failure.
     */
    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<PrintToEmbeddedPrinterResponse>?
    ) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
