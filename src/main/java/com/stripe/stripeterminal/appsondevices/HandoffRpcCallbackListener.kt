package com.stripe.stripeterminal.appsondevices

import android.os.Parcel
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts

/**
 * Hands each update that the reader sends on to the listener it is for. An update is the kind
 * ([READER_EVENT] or [OFFLINE_STATUS]) followed by its values: the event's name; whether the reader
 * is online (an int, 1 for yes) and how many payments it stores.
 */
class HandoffRpcCallbackListener(
    private val offlineStatusDetailsListener: OfflineStatusDetailsListener,
    private val readerEventsListener: ReaderEventContracts.Listener,
) {
    fun onUpdate(update: Parcel) {
        when (update.readString()) {
            READER_EVENT -> readerEventsListener.onReaderEvent(update.readString().orEmpty())
            OFFLINE_STATUS -> offlineStatusDetailsListener.onOfflineStatusDetailsUpdate(update.readInt() == 1, update.readInt())
        }
    }

    companion object {
        const val READER_EVENT = "READER_EVENT"
        const val OFFLINE_STATUS = "OFFLINE_STATUS"
    }
}
