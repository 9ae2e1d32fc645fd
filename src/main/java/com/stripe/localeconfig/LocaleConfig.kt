package com.stripe.localeconfig

import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.locale_config.LocaleConfig as LocaleConfigProto

/**
 * The locale the SDK uses, as a language tag such as "en-US".
 */
data class LocaleConfig(val locale: String) {
    fun toProto(): LocaleConfigProto = LocaleConfigProto(locale = locale)
}
