package com.stripe.stripeterminal.appsondevices

import com.squareup.wire.ProtoAdapter
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Takes what came back for one [HandoffRpcClient.makeRequest]: an answer that [adapter] decodes goes
 * to [handleResponseContent]; an error that the service reports (with its code), or a call that
 * didn't reach the service or failed on the way (READER_COMMUNICATION_ERROR), goes to
 * [handleException]; so does a [TerminalException] that [handleResponseContent] throws for an error
 * that the answer carries. Errors are always logged, answers only when [debugLoggingEnabled] is set.
 */
abstract class HandoffAidlRpcListener<T>(
    private val adapter: ProtoAdapter<T>,
    loggerFactory: LoggerFactory,
    private val debugLoggingEnabled: Boolean,
) {
    private val logger = loggerFactory.create(HandoffAidlRpcListener::class)

    abstract fun handleResponseContent(result: T)

    abstract fun handleException(e: TerminalException, response: CrpcResponse<T>? = null)

    internal fun onResponse(response: CrpcResponse<ByteArray>) {
        response.error?.let { return fail(it, CrpcResponse(null, it)) }
        val result = try {
            adapter.decode(response.content ?: ByteArray(0))
        } catch (e: Exception) {
            return onCallFailure(TerminalException(TerminalErrorCode.READER_COMMUNICATION_ERROR, "Undecodable answer", e))
        }
        if (debugLoggingEnabled) logger.i("handleResponseContent", "result" to result)
        try {
            handleResponseContent(result)
        } catch (e: TerminalException) {
            fail(e, null)
        }
    }

    internal fun onCallFailure(e: TerminalException) = fail(e, null)

    private fun fail(e: TerminalException, response: CrpcResponse<T>?) {
        logger.e("handleException", e, "errorCode" to e.errorCode)
        handleException(e, response)
    }
}
