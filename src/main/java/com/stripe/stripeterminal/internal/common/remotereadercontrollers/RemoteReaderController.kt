package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import com.stripe.currency.Amount
import com.stripe.giftcards.GiftCardBrand
import com.stripe.giftcards.GiftCardOperationType
import com.stripe.kmpcore.jackrabbitclient.models.KmpCollectInputsParameters
import com.stripe.kmpcore.jackrabbitclient.models.KmpCollectInputsResult
import com.stripe.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.CollectDataRequest
import com.stripe.proto.api.sdk.CreateTerminalRefundRequest
import com.stripe.proto.api.sdk.CreateTerminalRefundResponse
import com.stripe.proto.api.sdk.DiscoverScannersResponse
import com.stripe.proto.api.sdk.FetchStandaloneConfigResponse
import com.stripe.proto.api.sdk.GetRpcSessionTokenResponse
import com.stripe.proto.api.sdk.ListTransactionsRequest
import com.stripe.proto.api.sdk.ListTransactionsResponse
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse
import com.stripe.proto.api.sdk.ScanBarcodeRequest
import com.stripe.proto.api.sdk.ScanBarcodeResponse
import com.stripe.proto.api.sdk.SendEmailReceiptRequest
import com.stripe.proto.api.sdk.SendEmailReceiptResponse
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.proto.model.sdk.CollectedData
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.CreateConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryFilter
import com.stripe.stripeterminal.external.models.MotoConfiguration
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSettings
import com.stripe.stripeterminal.external.models.ReaderSettingsParameters
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentOfflineDetails
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.SimulatedOfflineMode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.models.GiftCardOperationData
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.terminal.activate.ActivationAuthToken

/**
 * Drives a reader that runs its own app, over a remote connection. [logger] is shared with the
 * helpers that answer for it.
 */
abstract class RemoteReaderController(val logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>) {
    /**
     * What a collect-data request gave: the data read from a card, or the uid of an NFC tag.
     */
    sealed class CollectedDataResult {
        data class ReaderCollectedDataResult(val collectedData: CollectedData?) : CollectedDataResult()

        data class NfcUidResult(val nfcUid: String) : CollectedDataResult()
    }

    /** The reader this controller talks to, or null when none is connected. */
    abstract val activeReader: Reader?

    abstract fun onActivateReader(
        reader: Reader,
        activationAuthToken: ActivationAuthToken,
        connectionConfiguration: ConnectionConfiguration,
    ): ActivateTerminalResponse

    abstract fun discoverReaders(
        connectionToken: String,
        location: String?,
        timeoutInSeconds: Int,
        filter: DiscoveryFilter,
    ): List<Reader>

    abstract fun connectReader(reader: Reader, disconnectCallback: (InternalDisconnectReason) -> Unit)

    abstract fun disconnectReader()

    abstract fun collectInputs(kmpCollectInputsParameters: KmpCollectInputsParameters): KmpCollectInputsResult

    abstract fun cancelCollectInputs()

    abstract fun onCreatePaymentIntent(
        paymentIntentParameters: PaymentIntentParameters,
        createConfiguration: CreateConfiguration,
    ): PaymentIntent

    abstract fun createSetupIntent(
        setupIntentParameters: SetupIntentParameters,
        createConfiguration: CreateConfiguration,
    ): SetupIntent

    abstract fun cancelCollectInteracRefundMethod()

    abstract fun cancelCollectPaymentMethod()

    abstract fun cancelCollectSetupIntentPaymentMethod()

    abstract fun clearReaderDisplay()

    abstract fun confirmInteracRefund(
        refundParams: RefundParameters,
        paymentMethod: PaymentMethod,
        reason: String,
    ): Refund

    abstract fun cancelConfirmInteracRefund(callback: Callback)

    abstract fun confirmPayment(paymentIntent: PaymentIntent, amountSurcharge: Long?, returnUrl: String?): PaymentIntent

    abstract fun cancelConfirmPaymentIntent(callback: Callback)

    abstract fun finishConfirmPayment()

    abstract fun confirmSetupIntent(setupIntent: SetupIntent): SetupIntent

    abstract fun cancelConfirmSetupIntent(callback: Callback)

    abstract fun setReaderDisplay(cart: Cart)

    abstract fun setReaderSettings(params: ReaderSettingsParameters): ReaderSettings

    abstract fun getReaderSettings(): ReaderSettings

    abstract fun setSimulatedOfflineMode(readerOfflineMode: SimulatedOfflineMode)

    abstract fun startPaymentCollection(
        amount: Amount,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
        skipTipping: Boolean,
        manualEntry: Boolean,
        updatePaymentIntent: Boolean,
        intentId: String?,
        tipEligibleAmount: Amount?,
        computedPriorities: List<PaymentMethodOptions.RoutingPriority>?,
        stripeAccountId: String?,
        offlineDetails: OfflineDetails?,
        enableCustomerCancellation: Boolean,
        paymentIntent: com.stripe.proto.model.rest.PaymentIntent?,
        requestDynamicCurrencyConversion: Boolean,
        offlineBehavior: OfflineBehavior?,
        surchargeNotice: String?,
        allowRedisplay: AllowRedisplay?,
        motoConfiguration: MotoConfiguration?,
        skipDonation: Boolean,
    )

    abstract fun resumeCollectPaymentMethod(
        intentId: String,
        offlineDetails: OfflineDetails?,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
    )

    abstract fun startInteracRefund(
        amount: Amount,
        chargeId: String?,
        paymentIntentId: String?,
        clientSecret: String?,
        enableCustomerCancellation: Boolean,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
    )

    abstract fun startSetupIntentPaymentCollection(
        intentId: String?,
        enableCustomerCancellation: Boolean,
        manualEntry: Boolean,
        offlineDetails: SetupIntentOfflineDetails?,
        offlineBehavior: OfflineBehavior?,
        allowRedisplay: AllowRedisplay?,
        setupIntent: com.stripe.proto.model.rest.SetupIntent,
        motoConfiguration: MotoConfiguration?,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
    )

    abstract fun cancelPaymentIntent(paymentIntent: PaymentIntent): PaymentIntent

    abstract fun cancelSetupIntent(
        intent: SetupIntent,
        params: SetupIntentCancellationParameters,
    ): SetupIntent

    abstract fun onPaymentMethodCollectedForPaymentIntent()

    abstract fun collectData(
        type: CollectDataRequest.CollectDataType,
        enableCustomerCancellation: Boolean,
        onDataCollected: (CollectedDataResult) -> Unit,
        onFailure: (TerminalException) -> Unit,
    )

    abstract fun cancelCollectData()

    abstract fun activateGiftCard(
        amount: Long,
        currency: String,
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    )

    abstract fun reloadGiftCard(
        amount: Long,
        currency: String,
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    )

    abstract fun checkGiftCardBalance(
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    )

    abstract fun cashoutGiftCard(
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    )

    abstract fun cancelGiftCardOperation(operationType: GiftCardOperationType)

    abstract fun printToEmbeddedPrinter(request: PrintToEmbeddedPrinterRequest): PrintToEmbeddedPrinterResponse

    abstract fun displaySurchargeConsent(amountSurcharge: Long, surchargeConsentNotice: String?)

    abstract fun fetchStandaloneConfig(): FetchStandaloneConfigResponse

    abstract fun getRpcSessionToken(): GetRpcSessionTokenResponse

    abstract fun sendEmailReceipt(request: SendEmailReceiptRequest): SendEmailReceiptResponse

    abstract fun listTransactions(request: ListTransactionsRequest): ListTransactionsResponse

    abstract fun createTerminalRefund(request: CreateTerminalRefundRequest): CreateTerminalRefundResponse

    abstract fun discoverScanners(): DiscoverScannersResponse

    abstract fun scanBarcode(scanBarcodeRequest: ScanBarcodeRequest): ScanBarcodeResponse

    abstract fun cancelScanBarcode()
}
