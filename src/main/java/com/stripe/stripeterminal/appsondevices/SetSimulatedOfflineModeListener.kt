/*
 * Signals completion of a set-simulated-offline-mode RPC through a CompletableDeferred<Unit>.
 * Response content only marks success. A reported exception asks the controller to disconnect on a
 * reader communication error before failing the deferred with that exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.SetSimulatedOfflineModeResponse
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

internal class SetSimulatedOfflineModeListener(
    private val deferred: CompletableDeferred<Unit>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<SetSimulatedOfflineModeResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<SetSimulatedOfflineModeResponse>(
    adapter,
    loggerFactory,
    debugLoggingEnabled
) {

    /**
     * No field of the response is read. Its arrival alone resolves the waiter, and a repeated
     * completion returns false and has no effect.
     */
    override fun handleResponseContent(result: SetSimulatedOfflineModeResponse) {
        deferred.complete(Unit)
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<SetSimulatedOfflineModeResponse>?
    ) {
        controller.disconnectOnReaderCommunicationError(e)
        deferred.completeExceptionally(e)
    }
}
