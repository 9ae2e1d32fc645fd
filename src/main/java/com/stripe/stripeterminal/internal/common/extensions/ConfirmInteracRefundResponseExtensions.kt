package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.TerminalException

internal object ConfirmInteracRefundResponseExtensions {
    sealed class ConfirmInteracRefundResponseResult {
        data class Success(val refund: Refund) : ConfirmInteracRefundResponseResult()

        data class Error(val exception: TerminalException) : ConfirmInteracRefundResponseResult()
    }

    /**
     * Success when the response carries its refund; otherwise Error.
     */
    fun ConfirmInteracRefundResponse.toResult(): ConfirmInteracRefundResponseResult =
        when {
            refund != null -> ConfirmInteracRefundResponseResult.Success(Refund(id = refund.id, amount = refund.amount, currency = refund.currency))
            error != null -> ConfirmInteracRefundResponseResult.Error(error.toTerminalException())
            else -> ConfirmInteracRefundResponseResult.Error(missingResultException())
        }
}
