package com.stripe.stripeterminal.external.models

/**
 * The reader's settings, as it reports them.
 */
data class ReaderSettings(val textToSpeechEnabled: Boolean)

/**
 * The reader settings to change.
 */
data class ReaderSettingsParameters(val textToSpeechEnabled: Boolean)
