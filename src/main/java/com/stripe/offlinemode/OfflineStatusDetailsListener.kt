package com.stripe.offlinemode

/**
 * What the SDK's user implements to hear of the reader's offline status.
 */
interface OfflineStatusDetailsListener {
    /** The reader is [online] or not, and holds [storedPaymentCount] payments taken offline. */
    fun onOfflineStatusDetailsUpdate(online: Boolean, storedPaymentCount: Int)
}
