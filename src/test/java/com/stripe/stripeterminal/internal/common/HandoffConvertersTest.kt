package com.stripe.stripeterminal.internal.common

import com.stripe.proto.api.sdk.ApiError
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ConfirmPaymentResponse
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.proto.api.sdk.DeclineError
import com.stripe.proto.api.sdk.DeclineResponse
import com.stripe.proto.api.sdk.DiscoveredReader
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.Refund
import com.stripe.proto.model.rest.SetupIntent
import com.stripe.proto.model.sdk.CollectedData
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.adapter.requireOnlineId
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.ConfirmInteracRefundResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmPaymentResponseExtensions.ConfirmPaymentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmPaymentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions.CreatePaymentIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.CreateSetupIntentResponseExtensions.CreateSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CreateSetupIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.QueryCollectDataResponseResult
import com.stripe.stripeterminal.internal.common.extensions.QueryCollectDataResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.QueryPaymentIntentNextActionsResponseExtensions.QueryPaymentIntentNextActionsResponseResult
import com.stripe.stripeterminal.internal.common.extensions.QueryPaymentIntentNextActionsResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.makers.ReaderMaker
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toCollectedDataResult
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController.CollectedDataResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import com.stripe.stripeterminal.external.models.PaymentIntent as SdkPaymentIntent

class HandoffConvertersTest {
    private val intent = PaymentIntent(id = "pi_1", amount = 500, currency = "usd", status = "requires_action", client_secret = "s")

    @Test
    fun responseWithItsModelConvertsToSuccess() {
        val payment = (CreatePaymentIntentResponse(payment_intent = intent).toResult() as CreatePaymentIntentResponseResult.Success).paymentIntent
        assertEquals(SdkPaymentIntent("pi_1", 500, "usd", PaymentIntentStatus.REQUIRES_ACTION, "s", null, null), payment)
        val setup = CreateSetupIntentResponse(setup_intent = SetupIntent(id = "seti_1", client_secret = "t")).toResult()
        assertEquals("seti_1", (setup as CreateSetupIntentResponseResult.Success).setupIntent.id)
        val refund = ConfirmInteracRefundResponse(refund = Refund(id = "re_1", amount = 300, currency = "cad")).toResult()
        assertEquals(300L, (refund as ConfirmInteracRefundResponseResult.Success).refund.amount)
        // The intent wins over an error that comes with it, as in the next-actions listener.
        val next = QueryPaymentIntentNextActionsResponse(payment_intent = intent, next_actions_error = ApiError("CANCELED", "x")).toResult()
        assertEquals("pi_1", (next as QueryPaymentIntentNextActionsResponseResult.Success).paymentIntent.id)
    }

    @Test
    fun responseWithAnErrorConvertsToErrorOfItsCode() {
        fun code(e: TerminalException) = e.errorCode
        val named = CreatePaymentIntentResponse(error = ApiError("READER_COMMUNICATION_ERROR", "gone")).toResult()
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, code((named as CreatePaymentIntentResponseResult.Error).exception))
        assertEquals("gone", named.exception.errorMessage)
        val unknown = CreatePaymentIntentResponse(error = ApiError("resource_missing", "no")).toResult()
        assertEquals(TerminalErrorCode.STRIPE_API_ERROR, code((unknown as CreatePaymentIntentResponseResult.Error).exception))
        val declined = ConfirmPaymentResponse(decline_response = DeclineResponse(DeclineError("insufficient_funds", "low"))).toResult()
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, code((declined as ConfirmPaymentResponseResult.Error).exception))
        val next = QueryPaymentIntentNextActionsResponse(next_actions_error = ApiError("CANCELED", "stop")).toResult()
        assertEquals(TerminalErrorCode.CANCELED, code((next as QueryPaymentIntentNextActionsResponseResult.Error).exception))
        val empty = ConfirmPaymentResponse().toResult()
        assertEquals(TerminalErrorCode.UNEXPECTED_SDK_ERROR, code((empty as ConfirmPaymentResponseResult.Error).exception))
        assertEquals(TerminalErrorCode.DECLINED_BY_STRIPE_API, with(ProtoConverter) { null.toTerminalException() }.errorCode)
        assertEquals("The payment was declined", with(ProtoConverter) { DeclineError("insufficient_funds").toTerminalException() }.errorMessage)
    }

    @Test
    fun collectedDataConvertsToReaderDataOrNfcUid() {
        val data = QueryCollectDataResponse(collected_data = CollectedData(id = "cd_1"))
        assertEquals(CollectedDataResult.ReaderCollectedDataResult(CollectedData(id = "cd_1")), data.toCollectedDataResult())
        assertEquals(QueryCollectDataResponseResult.Success(CollectedData(id = "cd_1")), data.toResult())
        val nfc = QueryCollectDataResponse(nfc_uid = "04A1")
        assertEquals(CollectedDataResult.NfcUidResult("04A1"), nfc.toCollectedDataResult())
        assertEquals(QueryCollectDataResponseResult.NfcSuccess("04A1"), nfc.toResult())
        val error = QueryCollectDataResponse(error = ApiError("CANCELED", "c")).toResult()
        assertEquals(TerminalErrorCode.CANCELED, (error as QueryCollectDataResponseResult.Error).exception.errorCode)
        val empty = runCatching { QueryCollectDataResponse().toCollectedDataResult() }.exceptionOrNull() as TerminalException
        assertEquals(TerminalErrorCode.UNEXPECTED_SDK_ERROR, empty.errorCode)
    }

    @Test
    fun discoveredReaderConvertsAndAnIncompleteOneIsDropped() {
        assertEquals(Reader("tmr_1", "SN1", "Front"), ReaderMaker.fromDiscoveredReader(DiscoveredReader("tmr_1", "SN1", "Front")))
        assertNull(ReaderMaker.fromDiscoveredReader(DiscoveredReader(id = "tmr_2")))
    }

    @Test
    fun requireOnlineIdRefusesAnIntentWithoutId() {
        val online = ProtoConverter.toSdkPaymentIntent(intent)
        assertEquals("pi_1", online.requireOnlineId())
        val e = runCatching { online.copy(id = null).requireOnlineId() }.exceptionOrNull() as TerminalException
        assertEquals(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, e.errorCode)
    }
}
