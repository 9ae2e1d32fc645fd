package com.stripe.discoverreaders

import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * A running reader discovery: [cancel] stops it, and [onFailure] tells whoever started it why it
 * ended.
 */
class CancelableDiscoverReadersOperation(
    private val cancel: () -> Unit,
    private val onFailure: (TerminalException) -> Unit,
) {
    /**
     * Cancels this discovery because another one was queued, and tells its caller so.
     */
    @Throws(TerminalException::class)
    fun cancelBecauseMultipleDiscoveryOperations() {
        cancel()
        onFailure(
            TerminalException(
                TerminalErrorCode.CANCELED,
                "Discovery canceled: a newer discover readers operation was started",
            )
        )
    }
}
