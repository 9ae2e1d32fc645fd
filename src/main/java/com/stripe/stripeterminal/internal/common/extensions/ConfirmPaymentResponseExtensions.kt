package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ConfirmPaymentResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toTerminalException

internal object ConfirmPaymentResponseExtensions {
    sealed class ConfirmPaymentResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : ConfirmPaymentResponseResult()

        data class Error(val exception: TerminalException) : ConfirmPaymentResponseResult()
    }

    /**
     * Success when the response carries its payment intent, which wins over an error; otherwise Error.
     */
    fun ConfirmPaymentResponse.toResult(): ConfirmPaymentResponseResult =
        when {
            payment_intent != null -> ConfirmPaymentResponseResult.Success(ProtoConverter.toSdkPaymentIntent(payment_intent))
            decline_response?.error != null -> ConfirmPaymentResponseResult.Error(decline_response.error.toTerminalException())
            error != null -> ConfirmPaymentResponseResult.Error(error.toTerminalException())
            else -> ConfirmPaymentResponseResult.Error(missingResultException())
        }
}
