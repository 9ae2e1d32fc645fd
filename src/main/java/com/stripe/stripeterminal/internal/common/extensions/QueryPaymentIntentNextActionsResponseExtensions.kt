package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toTerminalException

internal object QueryPaymentIntentNextActionsResponseExtensions {
    sealed class QueryPaymentIntentNextActionsResponseResult {
        data class Success(val paymentIntent: PaymentIntent) : QueryPaymentIntentNextActionsResponseResult()

        data class Error(val exception: TerminalException) : QueryPaymentIntentNextActionsResponseResult()
    }

    /**
     * Success when the response carries its payment intent, which wins over an error; otherwise Error.
     */
    fun QueryPaymentIntentNextActionsResponse.toResult(): QueryPaymentIntentNextActionsResponseResult =
        when {
            payment_intent != null -> QueryPaymentIntentNextActionsResponseResult.Success(ProtoConverter.toSdkPaymentIntent(payment_intent))
            decline_response?.error != null -> QueryPaymentIntentNextActionsResponseResult.Error(decline_response.error.toTerminalException())
            next_actions_error != null -> QueryPaymentIntentNextActionsResponseResult.Error(next_actions_error.toTerminalException())
            else -> QueryPaymentIntentNextActionsResponseResult.Error(missingResultException())
        }
}
