package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

internal object CancelSetupIntentResponseExtensions {
    sealed class CancelSetupIntentResponseResult {
        data class Success(val setupIntent: SetupIntent) : CancelSetupIntentResponseResult()

        data class Error(val exception: TerminalException) : CancelSetupIntentResponseResult()
    }

    /**
     * Success when the response carries its setup intent; otherwise Error.
     */
    fun CancelSetupIntentResponse.toResult(): CancelSetupIntentResponseResult =
        when {
            setup_intent != null -> CancelSetupIntentResponseResult.Success(ProtoConverter.toSdkSetupIntent(setup_intent))
            error != null -> CancelSetupIntentResponseResult.Error(error.toTerminalException())
            else -> CancelSetupIntentResponseResult.Error(missingResultException())
        }
}
