/*
 * Connects the reader operations to a handoff-mode reader through an AIDL RPC client, sending each
 * request to ReaderService.HandoffService under a method-name string. Blocking operations pair the
 * request with a CompletableDeferred that an anonymous HandoffAidlRpcListener completes, and the
 * caller waits in runBlocking until it does. Collection operations return at once and report later
 * through onPaymentCollected, onDataCollected or onFailure. A failure with
 * READER_COMMUNICATION_ERROR goes through onDisconnect before it reaches the caller. Setup runs in
 * this order: discoverReaders binds the service, onActivateReader activates, stores the session
 * token and loads reader config into feature flags, then connectReader installs the update
 * listener.
 */
package com.stripe.stripeterminal.appsondevices

import android.content.Context
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices.ReaderService
import com.stripe.crpcclient.CrpcRequestContextProvider
import com.stripe.crpcclient.CrpcResponse
import com.stripe.currency.Amount
import com.stripe.giftcards.GiftCardBrand
import com.stripe.giftcards.GiftCardOperationType
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.kmpcore.jackrabbitclient.models.KmpCollectInputsParameters
import com.stripe.kmpcore.jackrabbitclient.models.KmpCollectInputsResult
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.logging.terminal.log.SimpleLogger
import com.stripe.loggingmodels.ApplicationTrace
import com.stripe.loggingmodels.ApplicationTraceResult
import com.stripe.proto.api.sdk.ActivateTerminalResponse
import com.stripe.proto.api.sdk.CancelBarcodeScanningRequest
import com.stripe.proto.api.sdk.CancelBarcodeScanningResponse
import com.stripe.proto.api.sdk.CancelCollectDataRequest
import com.stripe.proto.api.sdk.CancelCollectDataResponse
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodResponse
import com.stripe.proto.api.sdk.CancelConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.CancelConfirmPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.CancelPaymentIntentResponse
import com.stripe.proto.api.sdk.CancelSetupIntentResponse
import com.stripe.proto.api.sdk.CollectDataRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundResponse
import com.stripe.proto.api.sdk.ConfirmPaymentResponse
import com.stripe.proto.api.sdk.ConfirmSetupIntentResponse
import com.stripe.proto.api.sdk.CreatePaymentIntentResponse
import com.stripe.proto.api.sdk.CreateSetupIntentResponse
import com.stripe.proto.api.sdk.CreateTerminalRefundRequest
import com.stripe.proto.api.sdk.CreateTerminalRefundResponse
import com.stripe.proto.api.sdk.DiscoverReadersResponse
import com.stripe.proto.api.sdk.DiscoverScannersRequest
import com.stripe.proto.api.sdk.DiscoverScannersResponse
import com.stripe.proto.api.sdk.FetchReaderConfigRequest
import com.stripe.proto.api.sdk.FetchReaderConfigResponse
import com.stripe.proto.api.sdk.FetchStandaloneConfigRequest
import com.stripe.proto.api.sdk.FetchStandaloneConfigResponse
import com.stripe.proto.api.sdk.GetReaderSettingsResponse
import com.stripe.proto.api.sdk.GetRpcSessionTokenRequest
import com.stripe.proto.api.sdk.GetRpcSessionTokenResponse
import com.stripe.proto.api.sdk.ListTransactionsRequest
import com.stripe.proto.api.sdk.ListTransactionsResponse
import com.stripe.proto.api.sdk.OnPaymentMethodCollectedForPaymentIntentResponse
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterRequest
import com.stripe.proto.api.sdk.PrintToEmbeddedPrinterResponse
import com.stripe.proto.api.sdk.QueryCollectDataResponse
import com.stripe.proto.api.sdk.QueryPaymentIntentNextActionsResponse
import com.stripe.proto.api.sdk.QueryPaymentMethodResponse
import com.stripe.proto.api.sdk.ScanBarcodeRequest
import com.stripe.proto.api.sdk.ScanBarcodeResponse
import com.stripe.proto.api.sdk.SendEmailReceiptRequest
import com.stripe.proto.api.sdk.SendEmailReceiptResponse
import com.stripe.proto.api.sdk.SetReaderSettingsResponse
import com.stripe.proto.api.sdk.SetSimulatedOfflineModeResponse
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.stripeterminal.appsondevices.extensions.toProto
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.AllowRedisplay
import com.stripe.stripeterminal.external.models.AppTransitionAnimation
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.AppsOnDevicesConnectionConfiguration
import com.stripe.stripeterminal.external.models.CreateConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryFilter
import com.stripe.stripeterminal.external.models.MotoConfiguration
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.OfflineDetails
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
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
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalErrorCode.NOT_CONNECTED_TO_READER
import com.stripe.stripeterminal.external.models.TerminalErrorCode.READER_COMMUNICATION_ERROR
import com.stripe.stripeterminal.external.models.TerminalErrorCode.UNSUPPORTED_OPERATION
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.adapter.requireOnlineId
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.enum_.InternalDisconnectReason
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions.CancelPaymentIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CancelPaymentIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions.CancelSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CancelSetupIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.ConfirmInteracRefundResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmInteracRefundResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmPaymentResponseExtensions.ConfirmPaymentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmPaymentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmSetupIntentResponseExtensions.ConfirmSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.ConfirmSetupIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions.CreatePaymentIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CreatePaymentIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.CreateSetupIntentResponseExtensions.CreateSetupIntentResponseResult
import com.stripe.stripeterminal.internal.common.extensions.CreateSetupIntentResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.QueryPaymentIntentNextActionsResponseExtensions.QueryPaymentIntentNextActionsResponseResult
import com.stripe.stripeterminal.internal.common.extensions.QueryPaymentIntentNextActionsResponseExtensions.toResult
import com.stripe.stripeterminal.internal.common.extensions.toOfflineBehaviorProto
import com.stripe.stripeterminal.internal.common.makers.PaymentMethodDataMaker
import com.stripe.stripeterminal.internal.common.makers.ReaderMaker
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toCollectedDataResult
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toProtoAllowRedisplay
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toProtoMotoConfiguration
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toProtoOfflineDetails
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter.toReaderSettings
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.RemoteReaderController
import com.stripe.stripeterminal.internal.models.GiftCardOperationData
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.terminal.activate.ActivationAuthToken
import javax.inject.Provider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * Holds the state & implements the behaviors needed by the SDK / Terminal surface area to be able interface
 * with the reader, specifically in handoff mode.
 */
internal class HandoffReaderController(
    private val context: Context,
    private val handoffRpcClient: HandoffRpcClient,
    private val jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
    private val remoteReaderRequestContextProvider: CrpcRequestContextProvider,
    private val callbackListenerFactory: Provider<HandoffRpcCallbackListener>,
    internal val featureFlagsRepository: FeatureFlagsRepository,
    private val loggerFactory: LoggerFactory,
    logger: SimpleLogger<ApplicationTrace, ApplicationTraceResult>,
    private val terminalStatusManager: TerminalStatusManager,
    private val readerAidlServer: AidlServers.Reader,
    private val isStandalonePosPackage: Boolean,
) : RemoteReaderController(logger) {
    /**
     * Read from terminalStatusManager on every access, with no cached copy, so the "No active
     * Reader" guards at the top of most methods always test the current connection state held
     * there.
     */
    override val activeReader: Reader? get() = terminalStatusManager.activeReader

    /**
     * Activates the terminal over the handoff service and blocks until the reply arrives. It then
     * does two more steps before returning: it stores the session token and fetches the reader
     * config into the feature flags. A failure in either the activation or the config fetch is
     * thrown to the caller.
     */
    override fun onActivateReader(
        reader: Reader,
        activationAuthToken: ActivationAuthToken,
        connectionConfiguration: ConnectionConfiguration,
    ): ActivateTerminalResponse {
        logger.i("onActivateReader", "reader" to reader)

        // Only AppsOnDevicesConnectionConfiguration carries a transition animation. Any other
        // configuration type makes the safe cast yield null, so SystemDefault is used instead.
        val appTransitionAnimation = (connectionConfiguration as? AppsOnDevicesConnectionConfiguration)?.appTransitionAnimation
            ?: AppTransitionAnimation.SystemDefault

        // The deferred links the asynchronous listener to this synchronous method. The listener
        // completes it with the response or with the exception, and runBlocking below waits for
        // either outcome.
        val deferred = CompletableDeferred<ActivateTerminalResponse>()
        // failIfInUse is taken from the generic ConnectionConfiguration, so every configuration
        // type supplies it. The animation is converted to proto with the controller's context and
        // logger.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "ACTIVATE_TERMINAL",
            request = jackRabbitApiRequestFactory.activateTerminal(
                activationAuthToken = activationAuthToken,
                failIfInUse = connectionConfiguration.failIfInUse,
                appTransitionAnimation = appTransitionAnimation.toProto(context, logger),
            ),
            listener = object : HandoffAidlRpcListener<ActivateTerminalResponse>(
                ActivateTerminalResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                // Hands back the raw ActivateTerminalResponse without any parsing, because the
                // caller needs its session_token.
                override fun handleResponseContent(result: ActivateTerminalResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<ActivateTerminalResponse>?,
                ) {
                    // Routes the failure through the shared helper. A READER_COMMUNICATION_ERROR
                    // triggers an unexpected disconnect first, and then the awaiting caller
                    // receives the exception.
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        // No timeout is applied here, so the calling thread stays blocked until one of the
        // listener callbacks completes the deferred. A failure is rethrown from await as the
        // TerminalException.
        val response = runBlocking { deferred.await() }

        // Persist the token in the RemoteReaderRequestContextProvider, after activating
        (remoteReaderRequestContextProvider as RemoteReaderRequestContextProvider).setToken(response.session_token)
        // This step must run after the token is stored, because it sends another handoff request.
        // It throws NOT_CONNECTED_TO_READER if terminalStatusManager has no active reader at this
        // point. Any fetch error propagates out of activation even though the token has already
        // been saved.
        updateReaderFeatureFlags()

        return response
    }

    /**
     * Binds to the reader AIDL server, then asks the handoff service for readers. The
     * timeoutInSeconds and filter parameters are not forwarded in the request built here.
     */
    override fun discoverReaders(
        connectionToken: String,
        location: String?,
        timeoutInSeconds: Int,
        filter: DiscoveryFilter,
    ): List<Reader> {
        logger.i("discoverReaders", "location" to location, "readerAidlServer" to readerAidlServer)

        // Binding must happen before the first makeRequest. This is the only method in the class
        // that binds, so discovery is the entry point of every handoff connection; onDisconnect is
        // where the service is unbound again.
        handoffRpcClient.bindToService(readerAidlServer)

        // This method has no activeReader guard because no reader can be connected yet during
        // discovery.
        val deferred = CompletableDeferred<DiscoverReadersResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "DISCOVER_READERS",
            request = jackRabbitApiRequestFactory.discoverReaders(connectionToken, location),
            listener = object : HandoffAidlRpcListener<DiscoverReadersResponse>(
                DiscoverReadersResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: DiscoverReadersResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<DiscoverReadersResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )

        // The proto list is unwrapped inside the blocking call. An empty list produces an empty
        // result, and a failed request throws before any mapping takes place.
        val discoveredReaders = runBlocking { deferred.await() }
            .discoveredReaders

        // Readers that cannot be converted are skipped
        return discoveredReaders.mapNotNull { ReaderMaker.fromDiscoveredReader(it) }
    }

    /**
     * No RPC is made here. Connecting only registers a freshly built update listener for the
     * handoff service, so updates pushed by the service are delivered from this point on.
     */
    override fun connectReader(reader: Reader, disconnectCallback: (InternalDisconnectReason) -> Unit) {
        logger.i("connectReader", "reader" to reader)
        // callbackListenerFactory.get() is called on each connect, so a reconnect registers the
        // instance the Provider returns now, not one remembered from an earlier connection.
        handoffRpcClient.setUpdateListener(ReaderService.HandoffService, callbackListenerFactory.get())
    }

    /**
     * An explicit disconnect needs an active reader, and it is marked as expected (unexpected =
     * false). That is how it differs from the automatic teardown after a communication error.
     */
    override fun disconnectReader() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("disconnectReader")
        onDisconnect(unexpected = false)
    }

    /**
     * Shared teardown for both explicit and error-driven disconnects. The order matters: the
     * update listener is removed first, so no update is delivered while the service binding is
     * being released.
     */
    private fun onDisconnect(unexpected: Boolean) {
        logger.i("onDisconnect", "unexpected" to unexpected)
        handoffRpcClient.clearUpdateListener(ReaderService.HandoffService)

        // The unexpected flag is passed on to the RPC client, which decides how to treat an unbind
        // caused by a communication error.
        handoffRpcClient.unbindFromService(unexpected)
    }

    /**
     * Always throws. It reports NOT_CONNECTED_TO_READER when no reader is active and
     * UNSUPPORTED_OPERATION otherwise, so callers can tell a missing connection apart from a mode
     * that lacks the feature.
     */
    override fun collectInputs(kmpCollectInputsParameters: KmpCollectInputsParameters): KmpCollectInputsResult {
        when (activeReader) {
            null -> throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
            else -> throw TerminalException(UNSUPPORTED_OPERATION, "Collect inputs not supported in handoff mode")
        }
    }

    /**
     * Same two-way outcome as collectInputs: there is no cancel RPC, only the choice between the
     * not-connected error and the unsupported-operation error.
     */
    override fun cancelCollectInputs() {
        when (activeReader) {
            null -> throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
            else -> throw TerminalException(UNSUPPORTED_OPERATION, "Collect inputs not supported in handoff mode")
        }
    }

    /**
     * Creates a payment intent remotely and blocks for the result. The response is parsed into a
     * success or an error, so a reply that arrives but carries an error still surfaces as an
     * exception here.
     */
    override fun onCreatePaymentIntent(
        paymentIntentParameters: PaymentIntentParameters,
        createConfiguration: CreateConfiguration,
    ): PaymentIntent {
        // This guard runs before any deferred or request is created, so an unconnected call fails
        // fast and sends nothing.
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<PaymentIntent>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CREATE_JACK_RABBIT_PAYMENT_INTENT",
            request = jackRabbitApiRequestFactory.createPaymentIntent(paymentIntentParameters, createConfiguration),
            listener = object : HandoffAidlRpcListener<CreatePaymentIntentResponse>(
                CreatePaymentIntentResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CreatePaymentIntentResponse) {
                    // toResult splits the reply into Error or Success. An Error gets the same
                    // disconnect-on-communication-error handling as a transport exception, so both
                    // failure paths behave alike.
                    when (val parsedResult = result.toResult()) {
                        is CreatePaymentIntentResponseResult.Error ->
                            deferred.completeExceptionallyAndDisconnectIfCommunicationError(parsedResult.exception)
                        is CreatePaymentIntentResponseResult.Success -> deferred.complete(parsedResult.paymentIntent)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CreatePaymentIntentResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        // The payment intent comes back already converted to the SDK model by the parsed result;
        // no conversion happens in this method.
        return runBlocking { deferred.await() }
    }

    /**
     * Mirrors onCreatePaymentIntent for setup intents. Its error paths call
     * disconnectOnReaderCommunicationError and completeExceptionally one after the other instead
     * of using the helper, which gives the same order and effect.
     */
    override fun createSetupIntent(
        setupIntentParameters: SetupIntentParameters,
        createConfiguration: CreateConfiguration,
    ): SetupIntent {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("createSetupIntent")

        val deferred = CompletableDeferred<SetupIntent>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CREATE_JACK_RABBIT_SETUP_INTENT",
            request = jackRabbitApiRequestFactory.createSetupIntent(setupIntentParameters, createConfiguration),
            listener = object :
                HandoffAidlRpcListener<CreateSetupIntentResponse>(CreateSetupIntentResponse.ADAPTER, loggerFactory, isStandalonePosPackage) {
                override fun handleResponseContent(result: CreateSetupIntentResponse) {
                    // A parsed Error and a transport exception are handled identically. The
                    // disconnect runs before completeExceptionally, so the caller wakes only after
                    // any teardown has finished.
                    when (val parsedResult = result.toResult()) {
                        is CreateSetupIntentResponseResult.Error -> {
                            parsedResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(parsedResult.exception)
                        }
                        is CreateSetupIntentResponseResult.Success -> deferred.complete(parsedResult.setupIntent)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CreateSetupIntentResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Cancels the refund method collection and blocks until the service acknowledges it. The
     * response body is ignored, and only success versus exception matters.
     */
    override fun cancelCollectInteracRefundMethod() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelCollectInteracRefundMethod")

        val deferred = CompletableDeferred<Unit>()
        // The request body is built by cancelCollectPaymentMethod(), the same factory call used
        // for payment collection. Only the method name CANCEL_REFUND_COLLECT routes it to the
        // refund flow.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_REFUND_COLLECT",
            request = jackRabbitApiRequestFactory.cancelCollectPaymentMethod(),
            listener = object : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(
                CancelCollectPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelCollectPaymentMethodResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel of an ongoing payment method collection. The acknowledgement carries no
     * data, so the deferred is of Unit type.
     */
    override fun cancelCollectPaymentMethod() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelCollectPaymentMethod")

        val deferred = CompletableDeferred<Unit>()
        // This call shares its request factory with cancelCollectInteracRefundMethod. The method
        // name CANCEL_COLLECT is the only difference between the two calls.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_COLLECT",
            request = jackRabbitApiRequestFactory.cancelCollectPaymentMethod(),
            listener = object : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(
                CancelCollectPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelCollectPaymentMethodResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel for setup-intent collection. It reuses CancelCollectPaymentMethodResponse as
     * the reply type, paired with a request from cancelSetupIntentPaymentMethod().
     */
    override fun cancelCollectSetupIntentPaymentMethod() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelCollectSetupIntentPaymentMethod")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_SETUP_INTENT_COLLECT",
            request = jackRabbitApiRequestFactory.cancelSetupIntentPaymentMethod(),
            listener = object : HandoffAidlRpcListener<CancelCollectPaymentMethodResponse>(
                CancelCollectPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelCollectPaymentMethodResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelCollectPaymentMethodResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * The guard comes first, so a caller with no reader gets NOT_CONNECTED_TO_READER rather than
     * the unsupported error. No request is sent in either case.
     */
    override fun clearReaderDisplay() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Clear reader display isn't yet supported with this type of reader")
    }

    /**
     * Confirms an Interac refund with the collected payment method and a reason string. It blocks
     * until the parsed reply yields a Refund or an exception.
     */
    override fun confirmInteracRefund(
        refundParams: RefundParameters,
        paymentMethod: PaymentMethod,
        reason: String,
    ): Refund {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("confirmInteracRefund")

        val deferred = CompletableDeferred<Refund>()

        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CONFIRM_REFUND",
            request = jackRabbitApiRequestFactory.confirmInteracRefund(refundParams, paymentMethod, reason),
            listener = object : HandoffAidlRpcListener<ConfirmInteracRefundResponse>(
                ConfirmInteracRefundResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                // Parsed errors disconnect on a communication error and then fail the deferred. A
                // success completes the deferred with the refund taken from the parsed result.
                override fun handleResponseContent(result: ConfirmInteracRefundResponse) {
                    when (val parsedResult = result.toResult()) {
                        is ConfirmInteracRefundResponseResult.Error -> {
                            parsedResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(parsedResult.exception)
                        }
                        is ConfirmInteracRefundResponseResult.Success -> deferred.complete(parsedResult.refund)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<ConfirmInteracRefundResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel of an in-progress refund confirmation. The Callback parameter is not used by
     * the code here, so the outcome reaches the caller only through the return or a thrown
     * exception.
     */
    override fun cancelConfirmInteracRefund(callback: Callback) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelConfirmInteracRefund")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_CONFIRM_REFUND",
            request = jackRabbitApiRequestFactory.cancelConfirmInteracRefund(),
            listener = object : HandoffAidlRpcListener<CancelConfirmInteracRefundResponse>(
                CancelConfirmInteracRefundResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelConfirmInteracRefundResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelConfirmInteracRefundResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Confirms a payment and, when the result needs further action, chains a second request before
     * returning. The caller therefore gets either the confirmed intent or the intent returned
     * after its next actions were handled.
     */
    override fun confirmPayment(paymentIntent: PaymentIntent, amountSurcharge: Long?, returnUrl: String?): PaymentIntent {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("confirmPayment", "paymentIntent" to paymentIntent.id)

        val deferred = CompletableDeferred<PaymentIntent>()

        // The payment method sent is the non-card one when present, otherwise the IP one,
        // otherwise null. Offline details are converted only when the intent has them. For
        // example, an intent whose paymentMethodData holds only ipPaymentMethod sends that value.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CONFIRM_PAYMENT",
            request = jackRabbitApiRequestFactory.confirmPayment(
                paymentIntentId = paymentIntent.id,
                clientSecret = paymentIntent.clientSecret,
                paymentMethod = paymentIntent.paymentMethodData?.nonCardPaymentMethod ?: paymentIntent.paymentMethodData?.ipPaymentMethod,
                amountSurcharge = amountSurcharge,
                returnUrl = returnUrl,
                offlineDetails = paymentIntent.offlineDetails?.toProtoOfflineDetails(),
            ),
            listener = object : HandoffAidlRpcListener<ConfirmPaymentResponse>(ConfirmPaymentResponse.ADAPTER, loggerFactory, isStandalonePosPackage) {
                override fun handleResponseContent(result: ConfirmPaymentResponse) {
                    // The qualified this makes the call go to the controller's logger, whatever
                    // names the anonymous listener's own scope brings into view.
                    this@HandoffReaderController.logger.i(
                        "confirmPayment - handleResponseContent",
                        "paymentIntent" to paymentIntent.id,
                        "result" to result,
                    )
                    // Error replies fail the deferred at once. Success splits on status: only
                    // REQUIRES_ACTION leads to the follow-up request, and every other status
                    // completes the deferred directly.
                    when (val parsedResult = result.toResult()) {
                        is ConfirmPaymentResponseResult.Error -> {
                            parsedResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(parsedResult.exception)
                        }
                        is ConfirmPaymentResponseResult.Success -> if (parsedResult.paymentIntent.status == PaymentIntentStatus.REQUIRES_ACTION) {
                            // This nested request runs inside the first listener's callback. The
                            // outer deferred stays incomplete until this second listener answers,
                            // so runBlocking covers both round trips. It is built from the
                            // original paymentIntent.id, which must be non-null here because of
                            // the !! operator.
                            handoffRpcClient.makeRequest(
                                service = ReaderService.HandoffService,
                                method = "HANDLE_PAYMENT_INTENT_NEXT_ACTIONS",
                                jackRabbitApiRequestFactory.handlePaymentIntentNextActions(paymentIntent.id!!),
                                object : HandoffAidlRpcListener<QueryPaymentIntentNextActionsResponse>(
                                    QueryPaymentIntentNextActionsResponse.ADAPTER,
                                    loggerFactory,
                                    isStandalonePosPackage,
                                ) {
                                    override fun handleResponseContent(result: QueryPaymentIntentNextActionsResponse) {
                                        // The next-actions reply is parsed like the others. Its
                                        // PaymentIntent, not the one from the confirm reply,
                                        // becomes the method's result.
                                        when (val nextActionsResult = result.toResult()) {
                                            is QueryPaymentIntentNextActionsResponseResult.Error ->
                                                deferred.completeExceptionallyAndDisconnectIfCommunicationError(nextActionsResult.exception)
                                            is QueryPaymentIntentNextActionsResponseResult.Success ->
                                                deferred.complete(nextActionsResult.paymentIntent)
                                        }
                                    }

                                    override fun handleException(
                                        e: TerminalException,
                                        response: CrpcResponse<QueryPaymentIntentNextActionsResponse>?,
                                    ) {
                                        deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                                    }
                                },
                            )
                        } else {
                            // For any status other than REQUIRES_ACTION, the intent from the
                            // confirm reply is returned as is.
                            deferred.complete(parsedResult.paymentIntent)
                        }
                    }
                }

                // Only transport failures of the confirm request are logged as errors here. Parsed
                // error replies are not logged in this method before the deferred fails.
                override fun handleException(e: TerminalException, response: CrpcResponse<ConfirmPaymentResponse>?) {
                    this@HandoffReaderController.logger.e("confirmPayment - handleException", e, "paymentIntent" to paymentIntent.id)
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel of an in-progress payment confirmation. The Callback parameter is not used
     * in the code shown.
     */
    override fun cancelConfirmPaymentIntent(callback: Callback) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelConfirmPaymentIntent")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_CONFIRM_PAYMENT_INTENT",
            request = jackRabbitApiRequestFactory.cancelConfirmPaymentIntent(),
            listener = object : HandoffAidlRpcListener<CancelConfirmPaymentIntentResponse>(
                CancelConfirmPaymentIntentResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelConfirmPaymentIntentResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelConfirmPaymentIntentResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Sends nothing. It only throws NOT_CONNECTED_TO_READER when no reader is active and otherwise
     * returns at once.
     */
    override fun finishConfirmPayment() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
    }

    /**
     * Confirms a setup intent with its id, client secret and optional offline details, then blocks
     * for the parsed result.
     */
    override fun confirmSetupIntent(setupIntent: SetupIntent): SetupIntent {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("confirmSetupIntent")

        val deferred = CompletableDeferred<SetupIntent>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CONFIRM_SETUP_INTENT",
            request = jackRabbitApiRequestFactory.confirmSetupIntent(
                setupIntentId = setupIntent.id,
                clientSecret = setupIntent.clientSecret,
                offlineDetails = setupIntent.offlineDetails?.toProtoOfflineDetails(),
            ),
            listener = object : HandoffAidlRpcListener<ConfirmSetupIntentResponse>(
                ConfirmSetupIntentResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                // Same Error/Success split as the other intent calls. A parsed error is given the
                // communication-error disconnect check before it is rethrown to the caller.
                override fun handleResponseContent(result: ConfirmSetupIntentResponse) {
                    when (val intermediateResult = result.toResult()) {
                        is ConfirmSetupIntentResponseResult.Error -> {
                            intermediateResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(intermediateResult.exception)
                        }
                        is ConfirmSetupIntentResponseResult.Success -> deferred.complete(intermediateResult.setupIntent)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<ConfirmSetupIntentResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel of an in-progress setup intent confirmation. The acknowledgement content is
     * discarded.
     */
    override fun cancelConfirmSetupIntent(callback: Callback) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("cancelConfirmSetupIntent")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_CONFIRM_SETUP_INTENT",
            request = jackRabbitApiRequestFactory.cancelConfirmSetupIntent(),
            listener = object : HandoffAidlRpcListener<CancelConfirmSetupIntentResponse>(
                CancelConfirmSetupIntentResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelConfirmSetupIntentResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelConfirmSetupIntentResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Always throws: NOT_CONNECTED_TO_READER without a reader, otherwise UNSUPPORTED_OPERATION.
     * The cart is never sent.
     */
    override fun setReaderDisplay(cart: Cart) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Set reader display isn't yet supported with this type of reader")
    }

    /**
     * Sends the new settings and blocks until the reply arrives. It returns the settings as the
     * reply reports them, converted through toReaderSettings, not the parameters that were passed
     * in.
     */
    override fun setReaderSettings(params: ReaderSettingsParameters): ReaderSettings {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("setReaderSettings")

        val deferred = CompletableDeferred<ReaderSettings>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "SET_READER_SETTINGS",
            request = jackRabbitApiRequestFactory.setReaderSettings(params),
            listener = object : HandoffAidlRpcListener<SetReaderSettingsResponse>(
                SetReaderSettingsResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: SetReaderSettingsResponse) {
                    deferred.complete(result.toReaderSettings())
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<SetReaderSettingsResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Reads the reader's current settings through a blocking round trip. Conversion to
     * ReaderSettings happens inside the listener, before the deferred completes.
     */
    override fun getReaderSettings(): ReaderSettings {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("getReaderSettings")

        val deferred = CompletableDeferred<ReaderSettings>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "GET_READER_SETTINGS",
            request = jackRabbitApiRequestFactory.getReaderSettings(),
            listener = object : HandoffAidlRpcListener<GetReaderSettingsResponse>(
                GetReaderSettingsResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: GetReaderSettingsResponse) {
                    deferred.complete(result.toReaderSettings())
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<GetReaderSettingsResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Switches the reader's simulated offline mode and blocks for the acknowledgement. No settings
     * come back, so the deferred is of Unit type.
     */
    override fun setSimulatedOfflineMode(readerOfflineMode: SimulatedOfflineMode) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("setSimulatedOfflineMode")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "SET_SIMULATED_OFFLINE_MODE",
            request = jackRabbitApiRequestFactory.setSimulatedOfflineMode(readerOfflineMode),
            listener = object : HandoffAidlRpcListener<SetSimulatedOfflineModeResponse>(
                SetSimulatedOfflineModeResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: SetSimulatedOfflineModeResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<SetSimulatedOfflineModeResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Starts payment method collection without blocking. The method returns as soon as the request
     * is handed to the RPC client. The outcome arrives later through exactly one of
     * onPaymentCollected or onFailure, called from the listener's callbacks.
     */
    override fun startPaymentCollection(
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
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        // Only routing and offline-related flags are logged. The amount and payment intent are
        // left out of this log entry.
        logger.i(
            "startPaymentCollection",
            "intentId" to intentId,
            "updatePaymentIntent" to updatePaymentIntent,
            "enableCustomerCancellation" to enableCustomerCancellation,
            "offlineDetails" to offlineDetails,
            "offlineBehavior" to offlineBehavior,
        )

        // Each optional model parameter is converted to its proto form only when non-null, so a
        // null offlineDetails, offlineBehavior, allowRedisplay or motoConfiguration is sent as
        // null.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "COLLECT_PAYMENT_METHOD",
            request = jackRabbitApiRequestFactory.collectPaymentMethod(
                amount = amount,
                skipTipping = skipTipping,
                manualEntry = manualEntry,
                updatePaymentIntent = updatePaymentIntent,
                intentId = intentId,
                tipEligibleAmount = tipEligibleAmount,
                computedPrioritizedProcessors = computedPriorities,
                stripeAccount = stripeAccountId,
                offlineDetails = offlineDetails?.toProtoOfflineDetails(),
                enableCustomerCancellation = enableCustomerCancellation,
                paymentIntent = paymentIntent,
                requestDynamicCurrencyConversion = requestDynamicCurrencyConversion,
                offlineBehavior = offlineBehavior?.toOfflineBehaviorProto(),
                surchargeNotice = surchargeNotice,
                allowRedisplay = allowRedisplay?.toProtoAllowRedisplay(),
                motoConfiguration = motoConfiguration?.toProtoMotoConfiguration(),
                skipDonation = skipDonation,
            ),
            listener = object : HandoffAidlRpcListener<QueryPaymentMethodResponse>(
                QueryPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: QueryPaymentMethodResponse) {
                    // The offline flag is derived from whether offlineDetails was supplied. For
                    // example, a non-null offlineDetails makes newIpData drop the reply's
                    // payment_intent, and a null one keeps it.
                    onPaymentCollected(result.newIpData(isOffline = offlineDetails != null))
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<QueryPaymentMethodResponse>?,
                ) {
                    // The disconnect check runs before onFailure, so by the time the caller's
                    // failure callback runs, any communication-error teardown has already
                    // happened.
                    e.disconnectOnReaderCommunicationError()
                    onFailure(e)
                }
            },
        )
    }

    /**
     * Resumes a paused collection for the given intent without blocking, and uses the same
     * callback contract and offline rule as startPaymentCollection.
     */
    override fun resumeCollectPaymentMethod(
        intentId: String,
        offlineDetails: OfflineDetails?,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("resumeCollectPaymentMethod", "intentId" to intentId, "offlineDetails" to offlineDetails)

        // Only the intent id and the converted offline details are sent. All other collection
        // options were fixed when the collection started.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "RESUME_COLLECT_PAYMENT_METHOD",
            request = jackRabbitApiRequestFactory.resumeCollectPaymentMethod(intentId, offlineDetails?.toProtoOfflineDetails()),
            listener = object : HandoffAidlRpcListener<QueryPaymentMethodResponse>(
                QueryPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: QueryPaymentMethodResponse) {
                    onPaymentCollected(result.newIpData(isOffline = offlineDetails != null))
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<QueryPaymentMethodResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    onFailure(e)
                }
            },
        )
    }

    /**
     * Starts collecting a refund payment method without blocking. The outcome is reported through
     * onPaymentCollected or onFailure from the listener.
     */
    override fun startInteracRefund(
        amount: Amount,
        chargeId: String?,
        paymentIntentId: String?,
        clientSecret: String?,
        enableCustomerCancellation: Boolean,
        onPaymentCollected: (paymentMethodData: PaymentMethodData) -> Unit,
        onFailure: (e: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i(
            "startInteracRefund",
            "chargeId" to chargeId,
            "paymentIntentId" to paymentIntentId,
            "amount" to amount,
            "enableCustomerCancellation" to enableCustomerCancellation,
        )

        // The factory arguments are positional in the order amount, paymentIntentId, chargeId,
        // clientSecret, enableCustomerCancellation. This differs from the method's own parameter
        // order, so keep the two aligned when editing.
        handoffRpcClient.makeRequest(
            ReaderService.HandoffService,
            method = "COLLECT_REFUND_PAYMENT_METHOD",
            request = jackRabbitApiRequestFactory.collectInteracRefundMethod(
                amount,
                paymentIntentId,
                chargeId,
                clientSecret,
                enableCustomerCancellation,
            ),
            object : HandoffAidlRpcListener<QueryPaymentMethodResponse>(
                QueryPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: QueryPaymentMethodResponse) {
                    // Refund collection is always treated as online, so the reply's payment_intent
                    // is always kept in the resulting PaymentMethodData.
                    onPaymentCollected(result.newIpData(isOffline = false))
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<QueryPaymentMethodResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    onFailure(e)
                }
            },
        )
    }

    /**
     * Starts collecting a payment method for a setup intent without blocking. It passes both the
     * optional id and the full setup intent proto to the request factory.
     */
    override fun startSetupIntentPaymentCollection(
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
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("startSetupIntentPaymentCollection", "intentId" to intentId, "enableCustomerCancellation" to enableCustomerCancellation)

        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "COLLECT_SETUP_INTENT_PAYMENT_METHOD",
            request = jackRabbitApiRequestFactory.collectSetupIntentPaymentMethod(
                setupIntentId = intentId,
                enableCustomerCancellation = enableCustomerCancellation,
                manualEntry = manualEntry,
                offlineDetails = offlineDetails?.toProtoOfflineDetails(),
                offlineBehavior = offlineBehavior?.toOfflineBehaviorProto(),
                allowRedisplay = allowRedisplay?.toProtoAllowRedisplay(),
                setupIntent = setupIntent,
                motoConfiguration = motoConfiguration?.toProtoMotoConfiguration(),
            ),
            listener = object : HandoffAidlRpcListener<QueryPaymentMethodResponse>(
                QueryPaymentMethodResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: QueryPaymentMethodResponse) {
                    // Here isOffline is fixed to false even when offlineDetails is supplied. The
                    // payment_intent from the reply is therefore always passed on.
                    onPaymentCollected(result.newIpData(isOffline = false))
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<QueryPaymentMethodResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    onFailure(e)
                }
            },
        )
    }

    /**
     * Cancels a payment intent and blocks for the parsed result. The id is taken through
     * requireOnlineId rather than read directly from the intent.
     */
    override fun cancelPaymentIntent(paymentIntent: PaymentIntent): PaymentIntent {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("cancelPaymentIntent")

        val deferred = CompletableDeferred<PaymentIntent>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_PAYMENT_INTENT",
            request = jackRabbitApiRequestFactory.cancelPaymentIntent(
                paymentIntent.requireOnlineId(),
                paymentIntent.clientSecret,
            ),
            listener = object :
                HandoffAidlRpcListener<CancelPaymentIntentResponse>(CancelPaymentIntentResponse.ADAPTER, loggerFactory, isStandalonePosPackage) {
                override fun handleResponseContent(result: CancelPaymentIntentResponse) {
                    // Parsed errors and transport exceptions both disconnect on a communication
                    // error before the deferred fails. A success returns the cancelled intent from
                    // the parsed result.
                    when (val parsedResult = result.toResult()) {
                        is CancelPaymentIntentResponseResult.Error -> {
                            parsedResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(parsedResult.exception)
                        }
                        is CancelPaymentIntentResponseResult.Success -> deferred.complete(parsedResult.paymentIntent)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelPaymentIntentResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )

        return runBlocking { deferred.await() }
    }

    /**
     * Cancels a setup intent with the given parameters and blocks until the parsed SetupIntent or
     * an exception arrives.
     */
    override fun cancelSetupIntent(
        intent: SetupIntent,
        params: SetupIntentCancellationParameters,
    ): SetupIntent {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("cancelSetupIntent")

        val deferred = CompletableDeferred<SetupIntent>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_SETUP_INTENT",
            request = jackRabbitApiRequestFactory.cancelSetupIntent(
                setupIntentId = intent.requireOnlineId(),
                clientSecret = intent.clientSecret,
                params = params,
            ),
            listener = object : HandoffAidlRpcListener<CancelSetupIntentResponse>(CancelSetupIntentResponse.ADAPTER, loggerFactory, isStandalonePosPackage) {
                override fun handleResponseContent(result: CancelSetupIntentResponse) {
                    when (val parsedResult = result.toResult()) {
                        is CancelSetupIntentResponseResult.Error -> {
                            parsedResult.exception.disconnectOnReaderCommunicationError()
                            deferred.completeExceptionally(parsedResult.exception)
                        }
                        is CancelSetupIntentResponseResult.Success -> deferred.complete(parsedResult.setupIntent)
                    }
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelSetupIntentResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    deferred.completeExceptionally(e)
                }
            },
        )

        return runBlocking { deferred.await() }
    }

    /**
     * Notifies the handoff service that a payment method was collected for the intent, and blocks
     * until it acknowledges. No logging happens on this path.
     */
    override fun onPaymentMethodCollectedForPaymentIntent() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<Unit>()
        // The method name on the wire is ON_PAYMENT_INTENT_UPDATED. The request comes from a
        // factory call that takes no arguments.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "ON_PAYMENT_INTENT_UPDATED",
            request = jackRabbitApiRequestFactory.onPaymentMethodCollectedForPaymentIntent(),
            listener = object : HandoffAidlRpcListener<OnPaymentMethodCollectedForPaymentIntentResponse>(
                OnPaymentMethodCollectedForPaymentIntentResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: OnPaymentMethodCollectedForPaymentIntentResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<OnPaymentMethodCollectedForPaymentIntentResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )

        return runBlocking { deferred.await() }
    }

    /**
     * Starts data collection without blocking. The request proto is built directly here instead of
     * through the request factory, and the converted result is passed to onDataCollected.
     */
    override fun collectData(
        type: CollectDataRequest.CollectDataType,
        enableCustomerCancellation: Boolean,
        onDataCollected: (RemoteReaderController.CollectedDataResult) -> Unit,
        onFailure: (TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("collectData", "type" to type, "enableCustomerCancellation" to enableCustomerCancellation)

        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "COLLECT_DATA",
            request = CollectDataRequest(
                type = type,
                enable_customer_cancellation = enableCustomerCancellation,
            ),
            listener = object : HandoffAidlRpcListener<QueryCollectDataResponse>(
                QueryCollectDataResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: QueryCollectDataResponse) {
                    // Conversion to CollectedDataResult happens on the listener's callback, before
                    // the caller's onDataCollected is invoked.
                    onDataCollected(result.toCollectedDataResult())
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<QueryCollectDataResponse>?,
                ) {
                    e.disconnectOnReaderCommunicationError()
                    onFailure(e)
                }
            },
        )
    }

    /**
     * Blocking cancel of an in-progress data collection, sent as an empty
     * CancelCollectDataRequest.
     */
    override fun cancelCollectData() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("cancelCollectData")

        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_COLLECT_DATA",
            request = CancelCollectDataRequest(),
            listener = object : HandoffAidlRpcListener<CancelCollectDataResponse>(
                CancelCollectDataResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelCollectDataResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelCollectDataResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    override fun activateGiftCard(
        amount: Long,
        currency: String,
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        TODO("TERMINAL-53524")
    }

    override fun reloadGiftCard(
        amount: Long,
        currency: String,
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        TODO("TERMINAL-53524")
    }

    override fun checkGiftCardBalance(
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        TODO("TERMINAL-53524")
    }

    override fun cashoutGiftCard(
        brand: GiftCardBrand,
        onSuccess: (data: GiftCardOperationData) -> Unit,
        onFailure: (exception: TerminalException) -> Unit,
    ) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        TODO("TERMINAL-53524")
    }

    override fun cancelGiftCardOperation(operationType: GiftCardOperationType) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        TODO("TERMINAL-53524")
    }

    /**
     * Forwards the caller's print request unchanged and returns the raw proto response, blocking
     * until it arrives.
     */
    override fun printToEmbeddedPrinter(request: PrintToEmbeddedPrinterRequest): PrintToEmbeddedPrinterResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        logger.i("printToEmbeddedPrinter")

        val deferred = CompletableDeferred<PrintToEmbeddedPrinterResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "PRINT_TO_EMBEDDED_PRINTER",
            request = request,
            listener = object : HandoffAidlRpcListener<PrintToEmbeddedPrinterResponse>(
                PrintToEmbeddedPrinterResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: PrintToEmbeddedPrinterResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<PrintToEmbeddedPrinterResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )

        return runBlocking { deferred.await() }
    }

    /**
     * Always throws without sending anything. A missing reader takes precedence over the
     * unsupported-operation error.
     */
    override fun displaySurchargeConsent(amountSurcharge: Long, surchargeConsentNotice: String?) {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "Display surcharge consent not supported in handoff mode")
    }

    /**
     * Fetches the standalone configuration with an empty request and returns the raw response
     * after a blocking wait.
     */
    override fun fetchStandaloneConfig(): FetchStandaloneConfigResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<FetchStandaloneConfigResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "FETCH_STANDALONE_CONFIG",
            request = FetchStandaloneConfigRequest(),
            listener = object : HandoffAidlRpcListener<FetchStandaloneConfigResponse>(
                FetchStandaloneConfigResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: FetchStandaloneConfigResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<FetchStandaloneConfigResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Requests an RPC session token through the handoff service and returns the raw response. This
     * call does not store the token in the request context provider.
     */
    override fun getRpcSessionToken(): GetRpcSessionTokenResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<GetRpcSessionTokenResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "GET_RPC_SESSION_TOKEN",
            request = GetRpcSessionTokenRequest(),
            listener = object : HandoffAidlRpcListener<GetRpcSessionTokenResponse>(
                GetRpcSessionTokenResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: GetRpcSessionTokenResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<GetRpcSessionTokenResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Passes the caller's receipt request through unchanged and blocks until the raw response
     * arrives.
     */
    override fun sendEmailReceipt(request: SendEmailReceiptRequest): SendEmailReceiptResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<SendEmailReceiptResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "SEND_EMAIL_RECEIPT",
            request = request,
            listener = object : HandoffAidlRpcListener<SendEmailReceiptResponse>(
                SendEmailReceiptResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: SendEmailReceiptResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<SendEmailReceiptResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Runs only from onActivateReader, after the token is stored. It fetches reader config over
     * the handoff service and applies it to the feature flags.
     */
    private fun updateReaderFeatureFlags() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")
        val deferred = CompletableDeferred<FetchReaderConfigResponse>()
        // Same request pattern as the public calls: a failure reaches the await below as an
        // exception, after any communication-error disconnect has run.
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "FETCH_READER_CONFIG",
            request = FetchReaderConfigRequest(),
            listener = object : HandoffAidlRpcListener<FetchReaderConfigResponse>(
                FetchReaderConfigResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: FetchReaderConfigResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<FetchReaderConfigResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        // Applies the reader's configuration to the feature flags once it has been fetched
        runBlocking { featureFlagsRepository.updateFromReaderConfig(deferred.await()) }
    }

    /**
     * Pass-through transaction listing: the caller's request goes out unchanged and the raw
     * response comes back after a blocking wait.
     */
    override fun listTransactions(request: ListTransactionsRequest): ListTransactionsResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<ListTransactionsResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "LIST_TRANSACTIONS",
            request = request,
            listener = object : HandoffAidlRpcListener<ListTransactionsResponse>(
                ListTransactionsResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: ListTransactionsResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<ListTransactionsResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Pass-through refund creation that returns the raw CreateTerminalRefundResponse.
     */
    override fun createTerminalRefund(request: CreateTerminalRefundRequest): CreateTerminalRefundResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        val deferred = CompletableDeferred<CreateTerminalRefundResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CREATE_TERMINAL_REFUND",
            request = request,
            listener = object : HandoffAidlRpcListener<CreateTerminalRefundResponse>(
                CreateTerminalRefundResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CreateTerminalRefundResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CreateTerminalRefundResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Converts a collection reply into PaymentMethodData. A missing payment_method becomes an
     * empty PaymentMethod, and the payment_intent is dropped when offline. For example, isOffline
     * = true with a populated reply passes the method and null.
     */
    internal fun QueryPaymentMethodResponse.newIpData(isOffline: Boolean): PaymentMethodData {
        return PaymentMethodDataMaker.newIpData(
            payment_method ?: PaymentMethod(),
            if (isOffline) null else payment_intent,
        )
    }

    /**
     * A member extension compiles to a JVM method with the receiver as its first parameter, which
     * would clash with this wrapper's signature. The JvmName gives the wrapper a distinct JVM name
     * while offering a call form without the receiver. Its offlineBehaviorEnabled argument is
     * passed straight through as isOffline.
     */
    @JvmName("newIpDataOf")
    internal fun newIpData(result: QueryPaymentMethodResponse, offlineBehaviorEnabled: Boolean) = result.newIpData(offlineBehaviorEnabled)

    /**
     * Shared failure path for the deferred-based calls. The disconnect check runs first, so the
     * waiting caller resumes only after any teardown is done.
     */
    private fun <T> CompletableDeferred<T>.completeExceptionallyAndDisconnectIfCommunicationError(e: TerminalException) {
        e.disconnectOnReaderCommunicationError()
        completeExceptionally(e)
    }

    /**
     * Only READER_COMMUNICATION_ERROR tears the connection down. Every other error code leaves the
     * listener and the service binding in place, so the caller can retry over the same connection.
     */
    internal fun TerminalException.disconnectOnReaderCommunicationError() {
        if (errorCode == READER_COMMUNICATION_ERROR) {
            onDisconnect(unexpected = true)
        }
    }

    /**
     * Same JVM signature clash as newIpDataOf: the extension and this wrapper would both compile
     * to a method taking a TerminalException, so JvmName renames the wrapper.
     */
    @JvmName("disconnectOnReaderCommunicationErrorOf")
    internal fun disconnectOnReaderCommunicationError(e: TerminalException) = e.disconnectOnReaderCommunicationError()

    /**
     * Lists scanners available through the handoff service and returns the raw response after a
     * blocking wait.
     */
    override fun discoverScanners(): DiscoverScannersResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("discoverScanners")
        val deferred = CompletableDeferred<DiscoverScannersResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "DISCOVER_SCANNERS",
            request = DiscoverScannersRequest(),
            listener = object : HandoffAidlRpcListener<DiscoverScannersResponse>(
                DiscoverScannersResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: DiscoverScannersResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<DiscoverScannersResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Forwards the scan request unchanged and blocks until the barcode response or an exception
     * arrives.
     */
    override fun scanBarcode(scanBarcodeRequest: ScanBarcodeRequest): ScanBarcodeResponse {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        logger.i("scanBarcode")
        val deferred = CompletableDeferred<ScanBarcodeResponse>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "SCAN_BARCODE",
            request = scanBarcodeRequest,
            listener = object : HandoffAidlRpcListener<ScanBarcodeResponse>(
                ScanBarcodeResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: ScanBarcodeResponse) {
                    deferred.complete(result)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<ScanBarcodeResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }

    /**
     * Blocking cancel of an in-progress barcode scan. It completes with Unit once the service
     * acknowledges.
     */
    override fun cancelScanBarcode() {
        if (activeReader == null) throw TerminalException(NOT_CONNECTED_TO_READER, "No active Reader")

        // The log tag uses the wire method's name rather than this method's name.
        logger.i("cancelBarcodeScanning")
        val deferred = CompletableDeferred<Unit>()
        handoffRpcClient.makeRequest(
            service = ReaderService.HandoffService,
            method = "CANCEL_BARCODE_SCANNING",
            request = CancelBarcodeScanningRequest(),
            listener = object : HandoffAidlRpcListener<CancelBarcodeScanningResponse>(
                CancelBarcodeScanningResponse.ADAPTER,
                loggerFactory,
                isStandalonePosPackage,
            ) {
                override fun handleResponseContent(result: CancelBarcodeScanningResponse) {
                    deferred.complete(Unit)
                }

                override fun handleException(
                    e: TerminalException,
                    response: CrpcResponse<CancelBarcodeScanningResponse>?,
                ) {
                    deferred.completeExceptionallyAndDisconnectIfCommunicationError(e)
                }
            },
        )
        return runBlocking { deferred.await() }
    }
}
