/*
 * Completes a CompletableDeferred with the reply to a barcode scan RPC, which awaitScanBarcode can
 * then suspend on. The response is passed through as is. On a reported exception the controller is
 * asked to disconnect and the deferred fails with that exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.ScanBarcodeResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class ScanBarcodeListener(
    private val deferred: CompletableDeferred<ScanBarcodeResponse>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<ScanBarcodeResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<ScanBarcodeResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: ScanBarcodeResponse) {
        deferred.complete(result)
    }

    /**
     * response may be null and is unused. The disconnect is requested before the waiter is resumed
     * with the failure.
     */
    override fun handleException(e: TerminalException, response: CrpcResponse<ScanBarcodeResponse>?) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
