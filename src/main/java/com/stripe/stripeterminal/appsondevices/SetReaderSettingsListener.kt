/*
 * Resolves a pending settings update for a waiting coroutine. The proto reply is converted to the
 * public ReaderSettings model before it completes the CompletableDeferred. A reported exception
 * makes the controller disconnect on a reader communication error, and then the deferred fails
 * with that exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toReaderSettings
import kotlinx.coroutines.CompletableDeferred

/**
 * [HandoffAidlRpcListener] for a `setReaderSettings()` request.
 */
internal class SetReaderSettingsListener(
    private val deferred: CompletableDeferred<ReaderSettings>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<SetReaderSettingsResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<SetReaderSettingsResponse>(adapter, loggerFactory, debugLoggingEnabled) {

    override fun handleResponseContent(result: SetReaderSettingsResponse) {
        // toReaderSettings comes from ProtoConverter. Waiters therefore receive ReaderSettings
        // rather than the proto response.
        deferred.complete(result.toReaderSettings())
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<SetReaderSettingsResponse>?
    ) {
        // The disconnect comes first, so it is already requested when a waiter is resumed with the
        // failure. The nullable response is ignored.
        controller.disconnectOnReaderCommunicationError(e)

        deferred.completeExceptionally(e)
    }
}
