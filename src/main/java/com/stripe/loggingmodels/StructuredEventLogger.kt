package com.stripe.loggingmodels

import android.util.Log
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.EventData

/**
 * Writes each structured event to the SDK's log, tagged with the name of the logger that sent it.
 */
class StructuredEventLogger {
    fun log(event: EventData, loggerName: String) {
        Log.i(loggerName, event.toString())
    }
}
