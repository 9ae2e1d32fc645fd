package com.stripe.localeconfig

/**
 * What caused a locale config change.
 */
enum class LocaleConfigTrigger {
    SET_BY_APP,
    DEVICE_LOCALE_CHANGED,
}
