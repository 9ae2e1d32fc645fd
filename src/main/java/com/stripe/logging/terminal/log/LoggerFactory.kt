package com.stripe.logging.terminal.log

import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * Creates the loggers of the SDK's classes, each tagged with its class's simple name.
 */
class LoggerFactory @Inject constructor() {
    fun create(kClass: KClass<*>): SimpleLogger<ApplicationTrace, ApplicationTraceResult> =
        SimpleLogger(kClass.simpleName ?: kClass.java.name)
}
