package com.stripe.stripeterminal.appsondevices

import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.content.res.Resources
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.device.SerialSupplier
import com.stripe.currency.Amount
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.kmpcore.jackrabbitclient.models.KmpCollectInputsParameters
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts
import com.stripe.proto.api.sdk.*
import com.stripe.proto.api.sdk.AppTransitionAnimation as ProtoAnimation
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.proto.model.sdk.CollectedData
import com.stripe.proto.model.sdk.ReaderSettings as ProtoReaderSettings
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.*
import com.stripe.stripeterminal.external.models.AppTransitionAnimation
import com.stripe.stripeterminal.external.models.AppTransitionAnimation.Custom
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.AppsOnDevicesConnectionConfiguration
import com.stripe.stripeterminal.external.models.TerminalErrorCode.*
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController.CollectedDataResult
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.terminal.activate.ActivationAuthToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import readerapp.ReaderServiceStandIn
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.stripe.proto.model.rest.SetupIntent as ProtoSetupIntent

@RunWith(RobolectricTestRunner::class)
class HandoffReaderControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = ReaderServiceStandIn(
        listOf(DiscoveredReader("tmr_1", "SN1", "Till"), DiscoveredReader(serial_number = ""), DiscoveredReader("tmr_2", "SN2")),
        mapOf("tipping" to true), "config-1", mapOf("cam" to "4006381333931"), setOf(999L),
    )
    @Volatile
    private var broken = false

    // While set, the reader holds a payment collection until release.
    @Volatile
    private var holdCollection = false
    private val release = CountDownLatch(1)
    private val status = TerminalStatusManager()
    private val flags = FeatureFlagsRepository()
    private val updates = mutableListOf<String>()
    private val controller = HandoffReaderControllerProvider(
        app, ApiRequestFactory(), RemoteReaderRequestContextProvider(), status, JackRabbitApiRequestFactory(),
        object : OfflineStatusDetailsListener {
            override fun onOfflineStatusDetailsUpdate(online: Boolean, storedPaymentCount: Int) { updates += "online=$online" }
        },
        object : ReaderEventContracts.Listener {
            override fun onReaderEvent(event: String) { updates += event }
        },
        ReaderActivator(), CoroutineScope(Job()), LoggerFactory(), flags, SerialSupplier(), ComponentHealthLogger(),
    ).provideHandoffReaderController()
    private val callback = object : Callback {
        override fun onSuccess() {}
        override fun onFailure(e: TerminalException) {}
    }
    private lateinit var found: List<Reader>

    @Before
    fun connect() {
        // The stand-in, behind a binder that fails every call while broken.
        registerReaderService(object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                if (broken) throw RemoteException("gone")
                if (holdCollection && code == HandoffRpcClient.CALL && data.apply { readString() }.readString() == "COLLECT_PAYMENT_METHOD") {
                    release.await(5, TimeUnit.SECONDS)
                }
                return service.transact(code, data, reply, flags)
            }
        })
        found = controller.discoverReaders("ct_1", "tml_1", 30, DiscoveryFilter.None)
        status.activeReader = found[0]
        controller.connectReader(found[0]) {}
    }

    private inline fun <reified T> sent() = service.requests.filterIsInstance<T>().last()

    private fun code(block: () -> Any?) = (runCatching(block).exceptionOrNull() as TerminalException).errorCode

    private fun activate(animation: AppTransitionAnimation) =
        controller.onActivateReader(found[0], ActivationAuthToken("auth_1"), AppsOnDevicesConnectionConfiguration(true, animation))

    private fun create(amount: Long) = controller.onCreatePaymentIntent(PaymentIntentParameters(amount, "usd"), CreateConfiguration(OfflineBehavior.PREFER_ONLINE))

    /** Waits for the callback of a collection that [start] begins. */
    private fun <T> callback(start: (onSuccess: (T) -> Unit, onFailure: (TerminalException) -> Unit) -> Unit): T {
        val result = CompletableDeferred<T>()
        start({ result.complete(it) }) { result.completeExceptionally(it) }
        return runBlocking { result.await() }
    }

    private fun startCollection(intent: PaymentIntent, offline: OfflineDetails?, onSuccess: (PaymentMethodData) -> Unit, onFailure: (TerminalException) -> Unit) =
        controller.startPaymentCollection(
            Amount(intent.amount, intent.currency), onSuccess, onFailure, false, false, false, intent.id, null, null, null,
            offline, true, null, false, null, null, null, null, false,
        )

    private fun collect(intent: PaymentIntent, offline: OfflineDetails? = null) =
        callback { onSuccess, onFailure -> startCollection(intent, offline, onSuccess, onFailure) }

    private fun pay(amount: Long) = create(amount).let { controller.confirmPayment(it.copy(paymentMethodData = collect(it)), null, null) }

    @Test
    fun discoverGivesTheReadersItConverts() {
        assertEquals(listOf(Reader("tmr_1", "SN1", "Till"), Reader("tmr_2", "SN2", null)), found)
        assertEquals(DiscoverReadersRequest("ct_1", "tml_1"), sent<DiscoverReadersRequest>())
    }

    @Test
    fun discoveryWaitsForAConnectionPostedToTheMainLooper() {
        // As on a device: an unbind calls no onServiceDisconnected, and a bind connects later.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        controller.disconnectReader()
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false)
        val readers = CompletableFuture.supplyAsync { controller.discoverReaders("ct_2", null, 30, DiscoveryFilter.None) }
        while (!readers.isDone) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(found, readers.get())
    }

    @Test
    fun discoveringAgainWhileBoundGoesOnWithTheConnectionItHas() {
        // Nothing idles the main looper, so a second bind brings no onServiceConnected, as on a device.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false)
        val discover = { CompletableFuture.supplyAsync { controller.discoverReaders("ct_2", null, 30, DiscoveryFilter.None) } }
        assertEquals(found, discover().get(5, TimeUnit.SECONDS))

        // The reader app restarts, and the system connects its service again.
        val connection = shadowOf(app).boundServiceConnections.single()
        connection.onServiceDisconnected(AidlServers.Reader.component)
        connection.onServiceConnected(AidlServers.Reader.component, service)
        assertEquals(found, discover().get(5, TimeUnit.SECONDS))
    }

    @Test
    fun connectRegistersAnUpdateListenerAndDisconnectClearsItAndUnbinds() {
        service.sendReaderEvent("CARD_INSERTED")
        controller.disconnectReader()
        service.sendReaderEvent("CARD_REMOVED")
        assertEquals(listOf("CARD_INSERTED"), updates)
        assertEquals(READER_COMMUNICATION_ERROR, code { controller.getReaderSettings() })
        connect()
        service.sendReaderEvent("CARD_REMOVED")
        assertEquals(listOf("CARD_INSERTED", "CARD_REMOVED"), updates)
    }

    @Test
    fun activationSendsTheAnimationKeepsTheSessionTokenAndFetchesTheFeatureFlags() {
        val response = activate(AppTransitionAnimation.Preset(AppTransitionPreset.SLIDE_FROM_BOTTOM))
        val request = sent<ActivateTerminalRequest>()
        assertEquals("auth_1", request.activation_auth_token)
        assertTrue(request.fail_if_in_use)
        assertEquals(
            ProtoAnimation.Custom(
                app.packageName, "stripe_terminal_reader_transition_slide_from_bottom_enter", "stripe_terminal_reader_transition_slide_from_bottom_exit",
            ),
            request.app_transition_animation!!.custom,
        )
        assertEquals(service.sessionToken, response.session_token)
        assertEquals(response.session_token, service.lastSessionToken)
        assertEquals(mapOf("tipping" to true), flags.readerFeatureFlags!!.flags)
    }

    @Test
    fun animationIdsBecomeResourceNamesOrFallBackOnlyInAReleaseApp() {
        app.applicationInfo.flags = app.applicationInfo.flags and FLAG_DEBUGGABLE.inv()
        activate(Custom(R.anim.stripe_terminal_reader_transition_slide_from_bottom_exit, 0))
        assertEquals(
            ProtoAnimation.Custom(app.packageName, "stripe_terminal_reader_transition_slide_from_bottom_exit", ""),
            sent<ActivateTerminalRequest>().app_transition_animation!!.custom,
        )
        activate(Custom(0x7f7f0001, 0))
        assertNotNull(sent<ActivateTerminalRequest>().app_transition_animation!!.systemDefault)
        app.applicationInfo.flags = app.applicationInfo.flags or FLAG_DEBUGGABLE
        assertThrows(Resources.NotFoundException::class.java) { activate(Custom(0x7f7f0001, 0)) }
    }

    @Test
    fun paymentsAreCreatedCollectedAndConfirmed() {
        val intent = create(1000)
        assertEquals(PaymentIntentStatus.REQUIRES_PAYMENT_METHOD, intent.status)
        val collected = collect(intent)
        assertEquals(intent.id, collected.paymentIntent!!.id)
        assertEquals("card_present", collected.ipPaymentMethod!!.type)
        assertNull(collect(intent, OfflineDetails(1, true)).paymentIntent)
        val resumed = callback { onSuccess, onFailure -> controller.resumeCollectPaymentMethod(intent.id!!, null, onSuccess, onFailure) }
        assertEquals(intent.id, resumed.paymentIntent!!.id)
        controller.onPaymentMethodCollectedForPaymentIntent()
        assertEquals(PaymentIntentStatus.SUCCEEDED, controller.confirmPayment(intent.copy(paymentMethodData = collected), null, null).status)
        // An intent that requires an action goes through next actions.
        val withAction = pay(999)
        assertEquals(PaymentIntentStatus.SUCCEEDED, withAction.status)
        assertEquals(withAction.id, sent<HandlePaymentIntentNextActionsRequest>().payment_intent_id)
        controller.cancelCollectPaymentMethod()
        controller.cancelConfirmPaymentIntent(callback)
        assertEquals(PaymentIntentStatus.CANCELED, controller.cancelPaymentIntent(create(500)).status)
    }

    @Test
    fun paymentCollectionReturnsBeforeTheCardAndACancelReachesTheReaderMeanwhile() {
        val intent = create(700)
        holdCollection = true
        val collectedOn = CompletableDeferred<Thread>()
        startCollection(intent, null, { collectedOn.complete(Thread.currentThread()) }) { collectedOn.completeExceptionally(it) }
        controller.cancelCollectPaymentMethod()
        assertFalse(collectedOn.isCompleted)
        release.countDown()
        assertNotSame(Thread.currentThread(), runBlocking { collectedOn.await() })
    }

    @Test
    fun setupIntentsAreCreatedCollectedConfirmedAndCanceled() {
        val intent = controller.createSetupIntent(SetupIntentParameters("cus_1"), CreateConfiguration(OfflineBehavior.REQUIRE_ONLINE))
        val collected = callback { onSuccess, onFailure ->
            controller.startSetupIntentPaymentCollection(
                intent.id, true, false, null, null, AllowRedisplay.ALWAYS, ProtoSetupIntent(intent.id, intent.clientSecret), null, onSuccess, onFailure,
            )
        }
        assertEquals("card_present", collected.ipPaymentMethod!!.type)
        assertEquals(intent, controller.confirmSetupIntent(intent))
        controller.cancelCollectSetupIntentPaymentMethod()
        controller.cancelConfirmSetupIntent(callback)
        assertEquals(intent.id, controller.cancelSetupIntent(intent, SetupIntentCancellationParameters("abandoned")).id)
        assertEquals("abandoned", sent<CancelSetupIntentRequest>().params!!.cancellation_reason)
    }

    @Test
    fun interacRefundsAreCollectedAndConfirmed() {
        val collected = callback { onSuccess, onFailure -> controller.startInteracRefund(Amount(500, "cad"), "ch_1", null, null, false, onSuccess, onFailure) }
        assertEquals("ch_1", sent<CollectInteracRefundMethodRequest>().charge_id)
        val method = collected.ipPaymentMethod!!
        assertEquals("interac_present", method.type)
        val refund = controller.confirmInteracRefund(RefundParameters("ch_1", null, 500, "cad"), method, "requested_by_customer")
        assertEquals(500L to "cad", refund.amount to refund.currency)
        controller.cancelCollectInteracRefundMethod()
        controller.cancelConfirmInteracRefund(callback)
    }

    @Test
    fun readerSettingsComeBackAsSet() {
        assertEquals(ReaderSettings(true), controller.setReaderSettings(ReaderSettingsParameters(true)))
        assertEquals(ReaderSettings(true), controller.getReaderSettings())
    }

    @Test
    fun simulatedOfflineModeReachesTheReader() {
        controller.setSimulatedOfflineMode(SimulatedOfflineMode(true))
        assertEquals(listOf("online=false"), updates)
    }

    @Test
    fun collectDataGivesReaderDataAnNfcUidOrTheReadersError() {
        fun collect(type: CollectDataRequest.CollectDataType) = callback { onSuccess, onFailure -> controller.collectData(type, true, onSuccess, onFailure) }
        assertEquals(CollectedDataResult.ReaderCollectedDataResult(CollectedData("cd_1")), collect(CollectDataRequest.CollectDataType.MAGSTRIPE))
        assertEquals(CollectedDataResult.NfcUidResult("uid_2"), collect(CollectDataRequest.CollectDataType.NFC_UID))
        // The reader's error reaches onFailure with its code, and the connection stays.
        assertEquals(UNSUPPORTED_OPERATION, code { collect(CollectDataRequest.CollectDataType.COLLECT_DATA_TYPE_UNSPECIFIED) })
        controller.cancelCollectData()
    }

    @Test
    fun printReceiptTransactionsAndRefundReachTheReader() {
        val payments = List(12) { pay(1200) }
        val paid = payments[0]
        assertEquals(PrintToEmbeddedPrinterResponse(), controller.printToEmbeddedPrinter(PrintToEmbeddedPrinterRequest()))
        assertEquals(SendEmailReceiptResponse(), controller.sendEmailReceipt(SendEmailReceiptRequest(paid.id!!, "a@example.com")))
        assertEquals(payments.take(5).map { it.id }, controller.listTransactions(ListTransactionsRequest(5)).transactions.map { it.id })
        assertEquals(300L, controller.createTerminalRefund(CreateTerminalRefundRequest(paid.id, 300)).refund!!.amount)
    }

    @Test
    fun standaloneConfigAndRpcSessionTokenComeFromTheReader() {
        assertEquals("config-1", controller.fetchStandaloneConfig().config)
        assertEquals(activate(AppTransitionAnimation.SystemDefault).session_token, controller.getRpcSessionToken().session_token)
    }

    @Test
    fun scannersAreFoundAndScan() {
        assertEquals(listOf("cam"), controller.discoverScanners().scanners)
        assertEquals("4006381333931", controller.scanBarcode(ScanBarcodeRequest("cam")).barcode)
        controller.cancelScanBarcode()
    }

    @Test
    fun handoffRefusesWhatItDoesNotOfferAndEverythingWithoutAReader() {
        listOf(
            { controller.collectInputs(KmpCollectInputsParameters()) }, { controller.cancelCollectInputs() },
            { controller.setReaderDisplay(Cart("usd", 100)) }, { controller.clearReaderDisplay() },
            { controller.displaySurchargeConsent(50, null) },
        ).forEach { assertEquals(UNSUPPORTED_OPERATION, code(it)) }
        status.activeReader = null
        assertEquals(NOT_CONNECTED_TO_READER, code { controller.collectInputs(KmpCollectInputsParameters()) })
    }

    @Test
    fun onlyACommunicationErrorDisconnectsBeforeTheCallerSeesIt() {
        assertEquals(STRIPE_API_ERROR, code { controller.scanBarcode(ScanBarcodeRequest("none")) })
        service.sendReaderEvent("STILL_CONNECTED")
        broken = true
        val failure = code {
            callback { onSuccess, onFailure ->
                startCollection(PaymentIntent("pi_1", 1, "usd", null, null, null, null), null, onSuccess) { service.sendReaderEvent("NOT_SEEN"); onFailure(it) }
            }
        }
        assertEquals(READER_COMMUNICATION_ERROR, failure)
        broken = false
        assertEquals(listOf("STILL_CONNECTED"), updates)
        assertEquals(READER_COMMUNICATION_ERROR, code { controller.getReaderSettings() })
    }

    @Test
    fun listenersCompleteFromRepliesAndDisconnectOnACommunicationError() = runBlocking {
        val c = controller
        val f = LoggerFactory()
        val error = TerminalException(READER_COMMUNICATION_ERROR, "gone")
        val units = List(10) { CompletableDeferred<Unit>() }
        val intent = CompletableDeferred<PaymentIntent>()
        val confirmed = CompletableDeferred<PaymentIntent>()
        val flagsDeferred = List(2) { CompletableDeferred<ReaderFeatureFlags?>() }
        val print = CompletableDeferred<PrintToEmbeddedPrinterResponse>()
        val scan = CompletableDeferred<ScanBarcodeResponse>()
        val email = CompletableDeferred<SendEmailReceiptResponse>()
        val settings = CompletableDeferred<ReaderSettings>()
        val got = mutableListOf<Any>()
        val failures = mutableListOf<TerminalException>()
        fun <T> replyThenFail(listener: HandoffAidlRpcListener<T>, reply: T) {
            listener.handleResponseContent(reply)
            listener.handleException(error)
        }
        val pm = com.stripe.proto.model.sdk.PaymentMethod("pm_1", "card_present")
        val pi = com.stripe.proto.model.rest.PaymentIntent("pi_1", 100, "usd", "succeeded")
        val collected = QueryPaymentMethodResponse(pm, pi)
        val adapter = QueryPaymentMethodResponse.ADAPTER
        val cancel = CancelCollectPaymentMethodResponse.ADAPTER
        val canceled = CancelCollectPaymentMethodResponse()
        replyThenFail(CancelCollectDataListener(units[0], c, CancelCollectDataResponse.ADAPTER, f, false), CancelCollectDataResponse())
        replyThenFail(CancelCollectInteracRefundMethodListener(units[1], c, cancel, f, false), canceled)
        replyThenFail(CancelCollectPaymentMethodListener(units[2], c, cancel, f, false), canceled)
        replyThenFail(CancelCollectSetupIntentPaymentMethodListener(units[3], c, cancel, f, false), canceled)
        replyThenFail(CancelConfirmInteracRefundListener(units[4], c, CancelConfirmInteracRefundResponse.ADAPTER, f, false), CancelConfirmInteracRefundResponse())
        replyThenFail(CancelConfirmPaymentIntentListener(units[5], c, CancelConfirmPaymentIntentResponse.ADAPTER, f, false), CancelConfirmPaymentIntentResponse())
        replyThenFail(CancelConfirmSetupIntentListener(units[6], c, CancelConfirmSetupIntentResponse.ADAPTER, f, false), CancelConfirmSetupIntentResponse())
        replyThenFail(CancelScanBarcodeListener(units[7], c, CancelBarcodeScanningResponse.ADAPTER, f, false), CancelBarcodeScanningResponse())
        replyThenFail(OnPaymentMethodCollectedListener(units[8], c, OnPaymentMethodCollectedForPaymentIntentResponse.ADAPTER, f, false), OnPaymentMethodCollectedForPaymentIntentResponse())
        replyThenFail(SetSimulatedOfflineModeListener(units[9], c, SetSimulatedOfflineModeResponse.ADAPTER, f, false), SetSimulatedOfflineModeResponse())
        replyThenFail(CreatePaymentIntentListener(intent, c, CreatePaymentIntentResponse.ADAPTER, f, false), CreatePaymentIntentResponse(pi))
        replyThenFail(ConfirmPaymentListener(confirmed, c, QueryPaymentIntentNextActionsResponse.ADAPTER, f, false), QueryPaymentIntentNextActionsResponse(pi))
        val unanswered = CompletableDeferred<PaymentIntent>()
        ConfirmPaymentListener(unanswered, c, QueryPaymentIntentNextActionsResponse.ADAPTER, f, false).handleResponseContent(QueryPaymentIntentNextActionsResponse())
        assertTrue(unanswered.isCompleted)
        assertEquals(UNEXPECTED_SDK_ERROR, (runCatching { unanswered.await() }.exceptionOrNull() as TerminalException).errorCode)
        replyThenFail(HandoffReaderFeatureFlagsListener(flagsDeferred[0], c, FetchReaderConfigResponse.ADAPTER, f, false), FetchReaderConfigResponse(ReaderFeatureFlags(mapOf("a" to true))))
        replyThenFail(HandoffReaderFeatureFlagsListener(flagsDeferred[1], c, FetchReaderConfigResponse.ADAPTER, f, false), FetchReaderConfigResponse())
        replyThenFail(PrintToEmbeddedPrinterListener(print, c, PrintToEmbeddedPrinterResponse.ADAPTER, f, false), PrintToEmbeddedPrinterResponse())
        replyThenFail(ScanBarcodeListener(scan, c, ScanBarcodeResponse.ADAPTER, f, false), ScanBarcodeResponse("123"))
        replyThenFail(SendEmailReceiptListener(email, c, SendEmailReceiptResponse.ADAPTER, f, false), SendEmailReceiptResponse())
        replyThenFail(SetReaderSettingsListener(settings, c, SetReaderSettingsResponse.ADAPTER, f, false), SetReaderSettingsResponse(ProtoReaderSettings(true)))
        replyThenFail(CollectDataListener({ got += it }, { failures += it }, c, QueryCollectDataResponse.ADAPTER, f, false), QueryCollectDataResponse(nfc_uid = "uid_1"))
        replyThenFail(HandoffPaymentCollectionListener(c, "pi_1", false, OfflineDetails(1, true), OfflineBehavior.PREFER_ONLINE, { got += it }, { failures += it }, adapter, f, false), collected)
        replyThenFail(HandoffSetupIntentPaymentCollectionListener({ got += it }, c, { failures += it }, adapter, f, false), collected)
        replyThenFail(ResumeCollectPaymentMethodListener({ got += it }, c, null, { failures += it }, adapter, f, false), collected)
        replyThenFail(StartInteracRefundListener({ got += it }, c, { failures += it }, adapter, f, false), collected)
        units.forEach { it.await() }
        awaitCancelScanBarcode(units[7])
        awaitSimulatedOfflineMode(units[9])
        assertEquals("pi_1", intent.await().id)
        assertEquals(PaymentIntentStatus.SUCCEEDED, confirmed.await().status)
        assertEquals(PrintToEmbeddedPrinterResponse(), print.await())
        assertEquals("123", awaitScanBarcode(scan).barcode)
        assertEquals(SendEmailReceiptResponse(), email.await())
        assertEquals(ReaderSettings(true), settings.await())
        val full = PaymentMethodData(pm, null, pi)
        assertEquals(listOf(CollectedDataResult.NfcUidResult("uid_1"), full.copy(paymentIntent = null), full, full, full), got)
        assertEquals(List(5) { error }, failures)
        assertEquals(23, ShadowLog.getLogsForTag("HandoffReaderController").count { it.msg == "onDisconnect: unexpected=true" })
        storeReaderFeatureFlags(flagsDeferred[0], c)
        storeReaderFeatureFlags(flagsDeferred[1], c)
        assertEquals(mapOf("a" to true), flags.readerFeatureFlags!!.flags)
    }
}
