/*
 * Turns the reader's reply to a payment-method query into a success or failure callback for
 * collecting a payment intent. A successful reply is logged with the intent's context, converted
 * by the controller's newIpData into PaymentMethodData and passed to onPaymentCollected. An error
 * is logged, passed to onFailure and then handed to the controller, which may disconnect.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.models.PaymentMethodData

/** Handles payment collection responses and triggers the appropriate callbacks */
internal class HandoffPaymentCollectionListener(
    private val controller: HandoffReaderController,
    private val intentId: String,
    private val updatePaymentIntent: Boolean,
    private val offlineDetails: OfflineDetails?,
    private val offlineBehavior: OfflineBehavior,
    private val onPaymentCollected: (PaymentMethodData) -> Unit,
    private val onFailure: (TerminalException) -> Unit,
    adapter: ProtoAdapter<QueryPaymentMethodResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<QueryPaymentMethodResponse>(adapter, loggerFactory, debugLoggingEnabled) {
    override fun handleResponseContent(result: QueryPaymentMethodResponse) {
        controller.logger.i(
            "startPaymentCollection - handleResponseContent",
            "intentId" to intentId,
            "updatePaymentIntent" to updatePaymentIntent,
            "offlineDetails" to offlineDetails,
            "offlineBehavior" to offlineBehavior,
            "result" to result
        )
        // Offline behavior is enabled only when offlineDetails is present, and offlineBehavior
        // itself is not consulted. For example, null offlineDetails gives false whatever
        // offlineBehavior holds.
        onPaymentCollected(
            controller.newIpData(
                result,
                offlineBehaviorEnabled = offlineDetails != null
            )
        )
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<QueryPaymentMethodResponse>?
    ) {
        controller.logger.e(
            "startPaymentCollection - handleException",
            e,
            "intentId" to intentId,
            "updatePaymentIntent" to updatePaymentIntent,
            "offlineDetails" to offlineDetails,
            "offlineBehavior" to offlineBehavior
        )
        // onFailure runs before the controller's disconnect handling, so the caller hears of the
        // failure first.
        onFailure(e)
        controller.disconnectOnReaderCommunicationError(e)
    }
}
