package com.stripe.discoverreaders

import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Requirements:
 *  * Only a single discovery operation can be running at a time. A second (or Nth) one will
 *    cause the first to be canceled.
 *  * Once the discovery finishes, a new discovery can be initiated.
 */
interface EnsureSingleDiscoverOperation {
    /**
     * Invoked when a discovery operation completes.
     */
    fun onCompleteDiscoverOperation(
        cancelableDiscoverReadersOperation: CancelableDiscoverReadersOperation
    )

    /**
     * Invoked when a discovery operation is queued.
     */
    @Throws(TerminalException::class)
    fun onQueueDiscoverOperation(
        cancelableDiscoverReadersOperation: CancelableDiscoverReadersOperation
    )
}
