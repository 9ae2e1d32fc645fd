package com.stripe.localeconfig

import java.util.Locale

/**
 * Gives the Accept-Language value for requests: the default locale's language tag, read on each call.
 */
class AcceptLanguageHeaderProvider {
    fun getAcceptLanguage(): String = Locale.getDefault().toLanguageTag()
}
