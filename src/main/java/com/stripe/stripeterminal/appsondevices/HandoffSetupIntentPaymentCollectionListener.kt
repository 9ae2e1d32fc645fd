/*
 * Setup-intent counterpart to HandoffPaymentCollectionListener. A payment-method reply becomes
 * PaymentMethodData passed to onPaymentCollected, and an error goes to onFailure and then to the
 * controller's disconnect handling. Unlike the payment-intent listener, it logs nothing itself.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

/** Handles payment collection responses and triggers the appropriate callbacks */
internal class HandoffSetupIntentPaymentCollectionListener(
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val controller: HandoffReaderController,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryPaymentMethodResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        // Offline behavior is always off here, as this listener takes no offline details.
        onPaymentCollected(
            controller.newIpData(
                result,
                offlineBehaviorEnabled = false
            )
        )
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<QueryPaymentMethodResponse>?
    ) {
        // The caller is notified before the controller may disconnect.
        onFailure(e)
        controller.disconnectOnReaderCommunicationError(e)
    }
}
