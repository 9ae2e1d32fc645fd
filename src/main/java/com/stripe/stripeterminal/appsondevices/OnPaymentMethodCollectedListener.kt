/*
 * Passes the outcome of an on-payment-method-collected RPC to a coroutine that waits on a
 * CompletableDeferred<Unit>. Response content only signals success. A reported exception triggers
 * a disconnect through the controller and then fails the deferred with the same exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.OnPaymentMethodCollectedForPaymentIntentResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class OnPaymentMethodCollectedListener(
    private val deferred: CompletableDeferred<Unit>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<OnPaymentMethodCollectedForPaymentIntentResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<OnPaymentMethodCollectedForPaymentIntentResponse>(
    adapter,
    loggerFactory,
    debugLoggingEnabled
) {
    /**
     * Nothing in the response body is read. Its arrival alone completes the deferred with Unit,
     * and a second completion would return false and change nothing.
     */
    override fun handleResponseContent(result: OnPaymentMethodCollectedForPaymentIntentResponse) {
        deferred.complete(Unit)
    }

    /**
     * The disconnect is requested before the deferred fails, so it is already issued by the time a
     * waiter resumes with the exception.
     */
    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<OnPaymentMethodCollectedForPaymentIntentResponse>?
    ) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
