package com.stripe.stripeterminal.external.models

/**
 * Whether an intent may be created and confirmed while the reader is offline.
 */
enum class OfflineBehavior {
    PREFER_ONLINE,
    REQUIRE_ONLINE,
    FORCE_OFFLINE,
}
