package com.stripe.stripeterminal.external.models

/**
 * The exception the SDK hands its callers: an [errorCode] and a message saying what failed.
 */
class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    cause: Throwable? = null,
) : Exception(errorMessage, cause)
