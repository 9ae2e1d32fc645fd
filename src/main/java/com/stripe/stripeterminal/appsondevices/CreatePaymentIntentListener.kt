/*
 * Passes the reply to a create-payment-intent RPC on to a coroutine that waits on a
 * CompletableDeferred. The decoded response is turned into a success or an error result. A success
 * completes the deferred with the payment intent. An error result, or an exception reported in
 * place of content, first asks the controller to disconnect on a reader communication error and
 * then fails the deferred with that exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions.CreatePaymentIntentResponseResult
import kotlinx.coroutines.CompletableDeferred

internal class CreatePaymentIntentListener(
    private val deferred: CompletableDeferred<PaymentIntent>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<CreatePaymentIntentResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<CreatePaymentIntentResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: CreatePaymentIntentResponse) {
        // toResult is brought into scope with with(CreatePaymentIntentResponseExtensions). The
        // when covers its Success and Error cases, so a response that was delivered and decoded
        // can still end as a failure.
        when (val responseResult = with(CreatePaymentIntentResponseExtensions) { result.toResult() }) {
            is CreatePaymentIntentResponseResult.Success -> deferred.complete(responseResult.paymentIntent)
            is CreatePaymentIntentResponseResult.Error -> {
                controller.disconnectOnReaderCommunicationError(responseResult.exception)
                deferred.completeExceptionally(responseResult.exception)
            }
        }
    }

    /**
     * response may be null here and is not read. Only the exception is used, both for the
     * disconnect and for failing the deferred.
     */
    override fun handleException(e: TerminalException, response: CrpcResponse<CreatePaymentIntentResponse>?) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
