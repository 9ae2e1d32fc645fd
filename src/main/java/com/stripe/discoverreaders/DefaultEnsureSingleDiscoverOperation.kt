/*
 * Keeps at most one discovery operation current. Queuing while one is ongoing first asks the old
 * operation to cancel, then stores the new one. Completion returns to Idle only when the finishing
 * operation is the one held.
 */
package com.stripe.discoverreaders

import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Default implementation of [EnsureSingleDiscoverOperation]
 */
class DefaultEnsureSingleDiscoverOperation : EnsureSingleDiscoverOperation {
    private var _state: DiscoverOperationState = DiscoverOperationState.Idle

    val state get() = _state

    @Throws(TerminalException::class)
    override fun onQueueDiscoverOperation(cancelableDiscoverReadersOperation: CancelableDiscoverReadersOperation) {
        when (val current = _state) {
            is DiscoverOperationState.Idle -> {
                _state = DiscoverOperationState.Ongoing(cancelableDiscoverReadersOperation)
            }

            is DiscoverOperationState.Ongoing -> {
                // The old operation is told to cancel before it is replaced, so it is the only
                // operation still referenced at that moment.
                current.discoverOperation.cancelBecauseMultipleDiscoveryOperations()
                _state = DiscoverOperationState.Ongoing(cancelableDiscoverReadersOperation)
            }
        }
    }

    override fun onCompleteDiscoverOperation(cancelableDiscoverReadersOperation: CancelableDiscoverReadersOperation) {
        when (val current = _state) {
            is DiscoverOperationState.Ongoing -> {
                // This reference check lets a completion from an operation that was already
                // replaced leave the newer one in place. For example, after A is replaced by B,
                // A's late completion does not clear B.
                if (current.discoverOperation === cancelableDiscoverReadersOperation) {
                    _state = DiscoverOperationState.Idle
                }
            }

            is DiscoverOperationState.Idle -> {
                // Nothing is ongoing, so there is nothing to complete.
            }
        }
    }
}
