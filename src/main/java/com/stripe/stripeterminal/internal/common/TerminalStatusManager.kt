package com.stripe.stripeterminal.internal.common

import com.stripe.stripeterminal.external.models.Reader
import javax.inject.Inject

/**
 * Holds the SDK's connection status: the SDK sets [activeReader] when a reader connects, and
 * the reader controllers read it before each call.
 */
class TerminalStatusManager @Inject constructor() {
    @Volatile
    var activeReader: Reader? = null
}
