package com.stripe.stripeterminal.internal.common.extensions

import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.model.sdk.CollectedData
import com.stripe.stripeterminal.external.models.TerminalException

internal object QueryCollectDataResponseExtensions {
    sealed class QueryCollectDataResponseResult {
        data class Success(val collectedData: CollectedData) : QueryCollectDataResponseResult()

        data class NfcSuccess(val nfcUid: String) : QueryCollectDataResponseResult()

        data class Error(val exception: TerminalException) : QueryCollectDataResponseResult()
    }

    fun QueryCollectDataResponse.toResult(): QueryCollectDataResponseResult =
        when {
            collected_data != null -> QueryCollectDataResponseResult.Success(collected_data)
            nfc_uid != null -> QueryCollectDataResponseResult.NfcSuccess(nfc_uid)
            error != null -> QueryCollectDataResponseResult.Error(error.toTerminalException())
            else -> QueryCollectDataResponseResult.Error(missingResultException())
        }
}
