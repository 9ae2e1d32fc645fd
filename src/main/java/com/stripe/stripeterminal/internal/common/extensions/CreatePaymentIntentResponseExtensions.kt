package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

internal object CreatePaymentIntentResponseExtensions {
    sealed class CreatePaymentIntentResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : CreatePaymentIntentResponseResult()

        data class Error(val exception: TerminalException) : CreatePaymentIntentResponseResult()
    }

    /**
     * Success when the response carries its payment intent; otherwise Error.
     */
    fun CreatePaymentIntentResponse.toResult(): CreatePaymentIntentResponseResult =
        when {
            payment_intent != null -> CreatePaymentIntentResponseResult.Success(ProtoConverter.toSdkPaymentIntent(payment_intent))
            error != null -> CreatePaymentIntentResponseResult.Error(error.toTerminalException())
            else -> CreatePaymentIntentResponseResult.Error(missingResultException())
        }
}
