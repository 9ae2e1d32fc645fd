/*
 * Completes a deferred that a caller awaits, using either the reader feature flags from a
 * FetchReaderConfigResponse or the RPC's exception.
 */
package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.proto.api.sdk.FetchReaderConfigResponse
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CompletableDeferred

/*
Handles processing RPC responses. Has a deferred value that the caller is awaiting.
*/
internal class HandoffReaderFeatureFlagsListener(
    private val deferred: CompletableDeferred<ReaderFeatureFlags?>,
    private val controller: HandoffReaderController,
    adapter: ProtoAdapter<FetchReaderConfigResponse>,
    loggerFactory: LoggerFactory,
    debugLoggingEnabled: Boolean
) : HandoffAidlRpcListener<FetchReaderConfigResponse>(adapter, loggerFactory, debugLoggingEnabled) {
    override fun handleResponseContent(result: FetchReaderConfigResponse) {
        // A reply without flags completes the deferred with null, which storeReaderFeatureFlags
        // logs as a warning instead of storing.
        deferred.complete(result.reader_feature_flags)
    }

    override fun handleException(
        e: TerminalException,
        response: CrpcResponse<FetchReaderConfigResponse>?
    ) {
        controller.run {
            // Disconnect handling runs before the deferred fails, so the awaiting coroutine
            // resumes only after the controller has reacted, and await then rethrows e.
            disconnectOnReaderCommunicationError(e)
            deferred.completeExceptionally(e)
        }
    }
}
