package com.stripe.stripeterminal.internal.common.extensions

import com.squareup.wire.Message
import com.stripe.proto.api.sdk.ApiError
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * The error code that the reader names, or STRIPE_API_ERROR for one that the SDK doesn't know.
 */
internal fun ApiError.toTerminalException(): TerminalException =
    TerminalException(TerminalErrorCode.entries.firstOrNull { it.name == code } ?: TerminalErrorCode.STRIPE_API_ERROR, message)

// For a response that carries neither its result nor an error.
internal fun Message<*, *>.missingResultException(): TerminalException =
    TerminalException(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "${this::class.simpleName} carries no result")
