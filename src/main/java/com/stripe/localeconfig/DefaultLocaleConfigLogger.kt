/*
 * Turns a locale config change into a structured observability event. Both configs are converted
 * to proto form, and the event also records the trigger's name and the device locale. The event is
 * sent through the shared structured event logger under a fixed logger name.
 */
package com.stripe.localeconfig

import com.stripe.loggingmodels.StructuredEventLogger
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.EventData
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.locale_config.LocaleConfigChangeEvent

internal class DefaultLocaleConfigLogger(private val structuredEventLogger: StructuredEventLogger) : LocaleConfigLogger {
    override fun logLocaleConfigChange(
        from: LocaleConfig,
        to: LocaleConfig,
        trigger: LocaleConfigTrigger,
        deviceLocale: String
    ) {
        structuredEventLogger.log(
            EventData(
                locale_config_event = LocaleConfigChangeEvent(
                    from = from.toProto(),
                    to = to.toProto(),
                    trigger = trigger.name,
                    device_locale = deviceLocale
                )
            ),
            LOGGER_NAME
        )
    }

    companion object {
        /**
         * This name goes with every event this class logs.
         */
        private const val LOGGER_NAME = "LocaleConfigLogger"
    }
}
