package com.stripe.localeconfig

import com.stripe.loggingmodels.StructuredEventLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DefaultLocaleConfigLoggerTest {
    @Test
    fun logsOneEventWithBothConfigsTheTriggerAndTheDeviceLocale() {
        DefaultLocaleConfigLogger(StructuredEventLogger())
            .logLocaleConfigChange(LocaleConfig("en-US"), LocaleConfig("fr-FR"), LocaleConfigTrigger.SET_BY_APP, "de-DE")

        assertEquals(
            listOf(
                "EventData{locale_config_event=LocaleConfigChangeEvent{from=LocaleConfig{locale=en-US}, " +
                    "to=LocaleConfig{locale=fr-FR}, trigger=SET_BY_APP, device_locale=de-DE}}",
            ),
            ShadowLog.getLogsForTag("LocaleConfigLogger").map { it.msg },
        )
    }
}
