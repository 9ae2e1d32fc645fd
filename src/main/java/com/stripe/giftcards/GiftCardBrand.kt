package com.stripe.giftcards

/**
 * The gift-card networks a reader can operate on.
 */
enum class GiftCardBrand {
    GIVEX,
    SVS,
}
