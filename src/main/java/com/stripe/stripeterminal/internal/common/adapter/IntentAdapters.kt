package com.stripe.stripeterminal.internal.common.adapter

import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * The intent's API id; an intent created offline has none yet and can't be used online.
 */
internal fun PaymentIntent.requireOnlineId(): String = id ?: throw noOnlineId()

internal fun SetupIntent.requireOnlineId(): String = id ?: throw noOnlineId()

private fun noOnlineId() = TerminalException(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "The intent has no id: it was created offline")
