package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

internal object ConfirmSetupIntentResponseExtensions {
    sealed class ConfirmSetupIntentResponseResult {
        data class Success(val setupIntent: SetupIntent) : ConfirmSetupIntentResponseResult()

        data class Error(val exception: TerminalException) : ConfirmSetupIntentResponseResult()
    }

    /**
     * Success when the response carries its setup intent; otherwise Error.
     */
    fun ConfirmSetupIntentResponse.toResult(): ConfirmSetupIntentResponseResult =
        when {
            setup_intent != null -> ConfirmSetupIntentResponseResult.Success(ProtoConverter.toSdkSetupIntent(setup_intent))
            error != null -> ConfirmSetupIntentResponseResult.Error(error.toTerminalException())
            else -> ConfirmSetupIntentResponseResult.Error(missingResultException())
        }
}
