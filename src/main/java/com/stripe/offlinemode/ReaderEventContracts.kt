package com.stripe.offlinemode

/**
 * What the SDK's user implements to hear of the reader's events.
 */
object ReaderEventContracts {
    interface Listener {
        /** The reader reported [event] (its name, as the reader sent it). */
        fun onReaderEvent(event: String)
    }
}
