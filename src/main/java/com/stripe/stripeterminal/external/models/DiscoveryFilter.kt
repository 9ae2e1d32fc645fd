package com.stripe.stripeterminal.external.models

/**
 * Which readers discovery reports.
 */
sealed class DiscoveryFilter {
    object None : DiscoveryFilter()
}
