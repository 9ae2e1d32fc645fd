package com.stripe.stripeterminal.external.models

/**
 * A mail or telephone order: the card is keyed in, without the card's CVC if [skipCvc].
 */
data class MotoConfiguration(val skipCvc: Boolean)
