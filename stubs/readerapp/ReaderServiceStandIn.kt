// Stands in for the reader app's service: the host that AidlServers.Reader names and that
// HandoffRpcClient binds to. It speaks the client's binder protocol and answers each method that
// the handoff controller sends from the request it gets: the [readers] it is set up with, intents
// that it makes and keeps, a card that it collects for them, the [featureFlags], [standaloneConfig]
// and [scanners] (name to the barcode it reads) it is set up with. A payment whose amount is in
// [amountsNeedingAction] requires an action at its first confirmation, which next actions settle.
// A request that names an unknown intent gets the response's API error where it has one, else an
// error answer; so does an unknown method or service. Calls that come in together are served one
// at a time.
package readerapp

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.stripe.proto.api.sdk.*
import com.stripe.proto.model.config.ReaderFeatureFlags
import com.stripe.proto.model.rest.PaymentIntent
import com.stripe.proto.model.rest.Refund
import com.stripe.proto.model.rest.SetupIntent
import com.stripe.proto.model.sdk.CollectedData
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.proto.model.sdk.ReaderSettings
import com.stripe.core.aidlrpc.AidlServices.ReaderService.HandoffService
import com.stripe.stripeterminal.appsondevices.HandoffRpcCallbackListener
import com.stripe.stripeterminal.appsondevices.HandoffRpcClient
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider

class ReaderServiceStandIn(
    private val readers: List<DiscoveredReader>,
    private val featureFlags: Map<String, Boolean>,
    private val standaloneConfig: String,
    private val scanners: Map<String, String>,
    private val amountsNeedingAction: Set<Long>,
) : Binder() {
    /** Every request taken, decoded, in order. */
    val requests = mutableListOf<Message<*, *>>()

    /** The session token that activation gave. */
    var sessionToken: String? = null
        private set

    /** The session token that the last request came with. */
    var lastSessionToken: String? = null
        private set
    private val updateListeners = HashMap<String, IBinder>()

    @Synchronized
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        when (code) {
            HandoffRpcClient.CALL -> serve(data, reply!!)
            HandoffRpcClient.UPDATE_LISTENER -> {
                val service = data.readString()!!
                data.readStrongBinder()?.let { updateListeners[service] = it } ?: updateListeners.remove(service)
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    private fun serve(data: Parcel, reply: Parcel) {
        val service = data.readString()
        val method = data.readString()!!
        lastSessionToken = data.readBundle(javaClass.classLoader)?.getString(RemoteReaderRequestContextProvider.SESSION_TOKEN)
        val request = data.createByteArray()!!
        try {
            if (service != HandoffService.name) throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "No service $service")
            val answer = answer(method, request)
            reply.writeString(null)
            reply.writeByteArray(answer.encode())
            reply.writeString(null)
        } catch (e: TerminalException) {
            reply.writeString(e.errorCode.name)
            reply.writeByteArray(null)
            reply.writeString(e.errorMessage)
        }
    }

    private val paymentIntents = LinkedHashMap<String, PaymentIntent>()
    private val setupIntents = HashMap<String, SetupIntent>()
    private var settings = ReaderSettings()
    private var offline = false
    private var storedPayments = 0
    private var lastId = 0

    private fun newId(prefix: String) = "${prefix}_${++lastId}"

    private fun unknown(id: String?) = ApiError(code = TerminalErrorCode.STRIPE_API_ERROR.name, message = "No such intent: $id")

    private fun <T> known(intents: Map<String, T>, id: String?): T =
        intents[id] ?: throw TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "No such intent: $id")

    private fun collect(intentId: String?, type: String): QueryPaymentMethodResponse {
        val intent = known(paymentIntents, intentId).copy(status = "requires_confirmation")
        paymentIntents[intent.id!!] = intent
        return QueryPaymentMethodResponse(payment_method = PaymentMethod(id = newId("pm"), type = type), payment_intent = intent)
    }

    private fun settle(id: String?, status: String) = paymentIntents[id]?.copy(status = status)?.also { paymentIntents[id!!] = it }

    private fun answer(method: String, bytes: ByteArray): Message<*, *> {
        fun <R : Message<*, *>> ProtoAdapter<R>.request(): R = decode(bytes).also { requests += it }
        return when (method) {
            "DISCOVER_READERS" -> DiscoverReadersRequest.ADAPTER.request().let { DiscoverReadersResponse(discoveredReaders = readers) }
            "ACTIVATE_TERMINAL" -> ActivateTerminalRequest.ADAPTER.request().let {
                ActivateTerminalResponse(session_token = newId("session").also { sessionToken = it })
            }
            "GET_RPC_SESSION_TOKEN" -> GetRpcSessionTokenRequest.ADAPTER.request().let { GetRpcSessionTokenResponse(session_token = sessionToken.orEmpty()) }
            "FETCH_READER_CONFIG" -> FetchReaderConfigRequest.ADAPTER.request().let {
                FetchReaderConfigResponse(reader_feature_flags = ReaderFeatureFlags(flags = featureFlags))
            }
            "FETCH_STANDALONE_CONFIG" -> FetchStandaloneConfigRequest.ADAPTER.request().let { FetchStandaloneConfigResponse(config = standaloneConfig) }
            "CREATE_JACK_RABBIT_PAYMENT_INTENT" -> CreatePaymentIntentRequest.ADAPTER.request().let { request ->
                val parameters = request.payment_intent_parameters
                    ?: return CreatePaymentIntentResponse(error = ApiError(TerminalErrorCode.STRIPE_API_ERROR.name, "No parameters"))
                val id = newId("pi")
                val intent = PaymentIntent(id, parameters.amount, parameters.currency, "requires_payment_method", "${id}_secret")
                CreatePaymentIntentResponse(payment_intent = intent.also { paymentIntents[id] = it })
            }
            "COLLECT_PAYMENT_METHOD" -> collect(CollectPaymentMethodRequest.ADAPTER.request().intent_id, "card_present")
            "RESUME_COLLECT_PAYMENT_METHOD" -> collect(ResumeCollectPaymentMethodRequest.ADAPTER.request().intent_id, "card_present")
            "ON_PAYMENT_INTENT_UPDATED" -> OnPaymentMethodCollectedForPaymentIntentRequest.ADAPTER.request().let { OnPaymentMethodCollectedForPaymentIntentResponse() }
            "CONFIRM_PAYMENT" -> ConfirmPaymentRequest.ADAPTER.request().let { request ->
                val intent = paymentIntents[request.payment_intent_id] ?: return ConfirmPaymentResponse(error = unknown(request.payment_intent_id))
                val needsAction = intent.amount in amountsNeedingAction && intent.status != "requires_action"
                if (offline && !needsAction) storedPayments++
                ConfirmPaymentResponse(payment_intent = settle(intent.id, if (needsAction) "requires_action" else "succeeded"))
            }
            "HANDLE_PAYMENT_INTENT_NEXT_ACTIONS" -> HandlePaymentIntentNextActionsRequest.ADAPTER.request().let { request ->
                val intent = paymentIntents[request.payment_intent_id]?.takeIf { it.status == "requires_action" }
                    ?: return QueryPaymentIntentNextActionsResponse(
                        next_actions_error = ApiError(TerminalErrorCode.STRIPE_API_ERROR.name, "No action pending: ${request.payment_intent_id}"),
                    )
                QueryPaymentIntentNextActionsResponse(payment_intent = settle(intent.id, "succeeded"))
            }
            "CANCEL_PAYMENT_INTENT" -> CancelPaymentIntentRequest.ADAPTER.request().let { request ->
                settle(request.payment_intent_id, "canceled")?.let { CancelPaymentIntentResponse(payment_intent = it) }
                    ?: CancelPaymentIntentResponse(error = unknown(request.payment_intent_id))
            }
            "CANCEL_COLLECT", "CANCEL_REFUND_COLLECT" -> CancelCollectPaymentMethodRequest.ADAPTER.request().let { CancelCollectPaymentMethodResponse() }
            "CANCEL_CONFIRM_PAYMENT_INTENT" -> CancelConfirmPaymentIntentRequest.ADAPTER.request().let { CancelConfirmPaymentIntentResponse() }
            "CREATE_JACK_RABBIT_SETUP_INTENT" -> CreateSetupIntentRequest.ADAPTER.request().let {
                val id = newId("seti")
                CreateSetupIntentResponse(setup_intent = SetupIntent(id, "${id}_secret").also { setupIntents[id] = it })
            }
            "COLLECT_SETUP_INTENT_PAYMENT_METHOD" -> CollectSetupIntentPaymentMethodRequest.ADAPTER.request().let { request ->
                known(setupIntents, request.setup_intent_id)
                QueryPaymentMethodResponse(payment_method = PaymentMethod(id = newId("pm"), type = "card_present"))
            }
            "CANCEL_SETUP_INTENT_COLLECT" -> CancelSetupIntentPaymentMethodRequest.ADAPTER.request().let { CancelCollectPaymentMethodResponse() }
            "CONFIRM_SETUP_INTENT" -> ConfirmSetupIntentRequest.ADAPTER.request().let { request ->
                setupIntents[request.setup_intent_id]?.let { ConfirmSetupIntentResponse(setup_intent = it) }
                    ?: ConfirmSetupIntentResponse(error = unknown(request.setup_intent_id))
            }
            "CANCEL_CONFIRM_SETUP_INTENT" -> CancelConfirmSetupIntentRequest.ADAPTER.request().let { CancelConfirmSetupIntentResponse() }
            "CANCEL_SETUP_INTENT" -> CancelSetupIntentRequest.ADAPTER.request().let { request ->
                setupIntents.remove(request.setup_intent_id)?.let { CancelSetupIntentResponse(setup_intent = it) }
                    ?: CancelSetupIntentResponse(error = unknown(request.setup_intent_id))
            }
            "COLLECT_REFUND_PAYMENT_METHOD" -> CollectInteracRefundMethodRequest.ADAPTER.request().let {
                QueryPaymentMethodResponse(payment_method = PaymentMethod(id = newId("pm"), type = "interac_present"))
            }
            "CONFIRM_REFUND" -> ConfirmInteracRefundRequest.ADAPTER.request().let { request ->
                val parameters = request.refund_params
                    ?: return ConfirmInteracRefundResponse(error = ApiError(TerminalErrorCode.STRIPE_API_ERROR.name, "No refund parameters"))
                ConfirmInteracRefundResponse(refund = Refund(newId("re"), parameters.amount, parameters.currency))
            }
            "CANCEL_CONFIRM_REFUND" -> CancelConfirmInteracRefundRequest.ADAPTER.request().let { CancelConfirmInteracRefundResponse() }
            "CREATE_TERMINAL_REFUND" -> CreateTerminalRefundRequest.ADAPTER.request().let { request ->
                val intent = known(paymentIntents, request.payment_intent_id)
                CreateTerminalRefundResponse(refund = Refund(newId("re"), request.amount, intent.currency))
            }
            "LIST_TRANSACTIONS" -> ListTransactionsRequest.ADAPTER.request().let { request ->
                val done = paymentIntents.values.filter { it.status == "succeeded" }
                ListTransactionsResponse(transactions = if (request.limit > 0) done.take(request.limit) else done)
            }
            "SEND_EMAIL_RECEIPT" -> SendEmailReceiptRequest.ADAPTER.request().let { known(paymentIntents, it.payment_intent_id); SendEmailReceiptResponse() }
            "PRINT_TO_EMBEDDED_PRINTER" -> PrintToEmbeddedPrinterRequest.ADAPTER.request().let { PrintToEmbeddedPrinterResponse() }
            "SET_READER_SETTINGS" -> SetReaderSettingsRequest.ADAPTER.request().let { request ->
                settings = ReaderSettings(text_to_speech_enabled = request.params?.text_to_speech_enabled ?: false)
                SetReaderSettingsResponse(response = settings)
            }
            "GET_READER_SETTINGS" -> GetReaderSettingsRequest.ADAPTER.request().let { GetReaderSettingsResponse(reader_settings = settings) }
            "SET_SIMULATED_OFFLINE_MODE" -> SetSimulatedOfflineModeRequest.ADAPTER.request().let { request ->
                offline = request.enabled
                sendOfflineStatus(!offline, storedPayments)
                SetSimulatedOfflineModeResponse()
            }
            "COLLECT_DATA" -> CollectDataRequest.ADAPTER.request().let { request ->
                when (request.type) {
                    CollectDataRequest.CollectDataType.MAGSTRIPE -> QueryCollectDataResponse(collected_data = CollectedData(id = newId("cd")))
                    CollectDataRequest.CollectDataType.NFC_UID -> QueryCollectDataResponse(nfc_uid = newId("uid"))
                    else -> QueryCollectDataResponse(error = ApiError(TerminalErrorCode.UNSUPPORTED_OPERATION.name, "No data type"))
                }
            }
            "CANCEL_COLLECT_DATA" -> CancelCollectDataRequest.ADAPTER.request().let { CancelCollectDataResponse() }
            "DISCOVER_SCANNERS" -> DiscoverScannersRequest.ADAPTER.request().let { DiscoverScannersResponse(scanners = scanners.keys.toList()) }
            "SCAN_BARCODE" -> ScanBarcodeRequest.ADAPTER.request().let { request ->
                ScanBarcodeResponse(barcode = scanners[request.scanner] ?: throw TerminalException(TerminalErrorCode.STRIPE_API_ERROR, "No scanner ${request.scanner}"))
            }
            "CANCEL_BARCODE_SCANNING" -> CancelBarcodeScanningRequest.ADAPTER.request().let { CancelBarcodeScanningResponse() }
            else -> throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "No method $method")
        }
    }

    /** Sends the reader event [event] to the registered update listener. */
    fun sendReaderEvent(event: String) = sendUpdate {
        writeString(HandoffRpcCallbackListener.READER_EVENT)
        writeString(event)
    }

    private fun sendOfflineStatus(online: Boolean, storedPaymentCount: Int) = sendUpdate {
        writeString(HandoffRpcCallbackListener.OFFLINE_STATUS)
        writeInt(if (online) 1 else 0)
        writeInt(storedPaymentCount)
    }

    private fun sendUpdate(write: Parcel.() -> Unit) {
        val data = Parcel.obtain()
        data.writeString(HandoffService.name)
        data.write()
        updateListeners[HandoffService.name]?.transact(HandoffRpcClient.UPDATE, data, null, FLAG_ONEWAY)
        data.recycle()
    }
}
