package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/**
 * [HandoffAidlRpcListener] for a `setReaderSettings()` request.
 */
internal class SetReaderSettingsListener(
    private val deferred: CompletableDeferred<ReaderSettings>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<SetReaderSettingsResponse>,
    loggerFactory: LoggerFactory,
    deserializeOnCallerThread: Boolean
) : HandoffAidlRpcListener<SetReaderSettingsResponse>(adapter, loggerFactory, deserializeOnCallerThread) {

    override fun handleResponseContent(result: SetReaderSettingsResponse) {
        // When result.response is null, getReaderSettings is skipped and getOrDefault receives
        // null. The deferred is completed with whatever getOrDefault returns.
        deferred.complete(
            controller.getOrDefault(result.response?.let { controller.getReaderSettings(it) })
        )
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<SetReaderSettingsResponse>?
    ) {
        // Disconnect first, then fail the deferred.
        controller.disconnectOnReaderCommunicationError(e)

        deferred.completeExceptionally(e)
    }
}
