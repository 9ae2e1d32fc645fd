package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Told once how an operation that returns nothing ended.
 */
interface Callback {
    fun onSuccess()

    fun onFailure(e: TerminalException)
}
