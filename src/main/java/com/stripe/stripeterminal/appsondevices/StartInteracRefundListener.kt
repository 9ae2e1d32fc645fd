/*
 * Turns the reply to a started Interac refund into PaymentMethodData, which the controller builds
 * from the query response. The data is passed to a callback. Failures are reported through
 * onFailure, and the controller is then asked to disconnect.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

internal class StartInteracRefundListener(
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val controller: HandoffReaderController,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryPaymentMethodResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        // The second argument is always false here. ResumeCollectPaymentMethodListener, by
        // contrast, derives it from whether offline details exist.
        onPaymentCollected(
            controller.newIpData(result, false)
        )
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<QueryPaymentMethodResponse>?
    ) {
        // The failure callback runs before the disconnect request, and the nullable response is
        // never read.
        onFailure(e)
        controller.disconnectOnReaderCommunicationError(e)
    }
}
