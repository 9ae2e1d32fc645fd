package com.stripe.discoverreaders

/**
 * Whether a discovery operation is running, and which one.
 */
sealed class DiscoverOperationState {
    object Idle : DiscoverOperationState()

    class Ongoing(val discoverOperation: CancelableDiscoverReadersOperation) : DiscoverOperationState()
}
