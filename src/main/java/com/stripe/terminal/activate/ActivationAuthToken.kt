package com.stripe.terminal.activate

/**
 * The token that lets a reader be activated for this account.
 */
data class ActivationAuthToken(val token: String)
