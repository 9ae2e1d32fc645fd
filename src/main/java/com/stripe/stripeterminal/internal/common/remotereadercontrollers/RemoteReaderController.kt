package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import com.stripe.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.model.sdk.CollectedData

/**
 * Drives a reader that runs its own app, over a remote connection.
 */
abstract class RemoteReaderController(val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>) {
    /**
     * What a collect-data request gave: the data read from a card, or the uid of an NFC tag.
     */
    sealed class CollectedDataResult {
        data class ReaderCollectedDataResult(val collectedData: CollectedData?) : CollectedDataResult()

        data class NfcUidResult(val nfcUid: String) : CollectedDataResult()
    }
}
