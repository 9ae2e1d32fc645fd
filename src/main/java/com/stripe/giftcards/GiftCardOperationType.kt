package com.stripe.giftcards

/**
 * The gift-card operation that is running, for cancelling it.
 */
enum class GiftCardOperationType {
    ACTIVATE,
    RELOAD,
    CHECK_BALANCE,
    CASHOUT,
}
