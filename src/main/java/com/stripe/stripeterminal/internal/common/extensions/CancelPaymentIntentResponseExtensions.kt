package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter

internal object CancelPaymentIntentResponseExtensions {
    sealed class CancelPaymentIntentResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : CancelPaymentIntentResponseResult()

        data class Error(val exception: TerminalException) : CancelPaymentIntentResponseResult()
    }

    /**
     * Success when the response carries its payment intent; otherwise Error.
     */
    fun CancelPaymentIntentResponse.toResult(): CancelPaymentIntentResponseResult =
        when {
            payment_intent != null -> CancelPaymentIntentResponseResult.Success(ProtoConverter.toSdkPaymentIntent(payment_intent))
            error != null -> CancelPaymentIntentResponseResult.Error(error.toTerminalException())
            else -> CancelPaymentIntentResponseResult.Error(missingResultException())
        }
}
