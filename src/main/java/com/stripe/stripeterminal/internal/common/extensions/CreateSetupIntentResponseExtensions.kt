package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

internal object CreateSetupIntentResponseExtensions {
    sealed class CreateSetupIntentResponseResult {
        data class Success(val setupIntent: SetupIntent) : CreateSetupIntentResponseResult()

        data class Error(val exception: TerminalException) : CreateSetupIntentResponseResult()
    }

    /**
     * Success when the response carries its setup intent; otherwise Error.
     */
    fun CreateSetupIntentResponse.toResult(): CreateSetupIntentResponseResult =
        when {
            setup_intent != null -> CreateSetupIntentResponseResult.Success(ProtoConverter.toSdkSetupIntent(setup_intent))
            error != null -> CreateSetupIntentResponseResult.Error(error.toTerminalException())
            else -> CreateSetupIntentResponseResult.Error(missingResultException())
        }
}
