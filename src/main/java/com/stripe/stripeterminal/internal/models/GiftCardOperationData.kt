package com.stripe.stripeterminal.internal.models

import com.stripe.currency.Amount
import com.stripe.giftcards.GiftCardOperationType

/**
 * The outcome of a gift-card operation: the card's balance after it.
 */
data class GiftCardOperationData(val operationType: GiftCardOperationType, val balance: Amount)
