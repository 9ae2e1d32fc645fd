package com.stripe.localeconfig

/**
 * Records each change of the SDK's locale config.
 */
interface LocaleConfigLogger {
    fun logLocaleConfigChange(
        from: LocaleConfig,
        to: LocaleConfig,
        trigger: LocaleConfigTrigger,
        deviceLocale: String
    )
}
