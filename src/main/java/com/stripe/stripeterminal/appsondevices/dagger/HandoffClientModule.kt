package com.stripe.stripeterminal.appsondevices.dagger

import android.content.Context
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.device.SerialSupplier
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts
import com.stripe.stripeterminal.appsondevices.DefaultHandoffConnectionTokenProvider
import com.stripe.stripeterminal.appsondevices.HandoffReaderController
import com.stripe.stripeterminal.appsondevices.HandoffRpcCallbackListener
import com.stripe.stripeterminal.appsondevices.HandoffRpcClient
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the handoff controller from what the SDK's graph hands over.
 */
@Module
internal class HandoffClientModule(
    private val context: Context,
    apiRequestFactory: ApiRequestFactory,
    private val remoteReaderRequestContextProvider: RemoteReaderRequestContextProvider,
    private val terminalStatusManager: TerminalStatusManager,
    private val jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
    private val offlineStatusDetailsListener: OfflineStatusDetailsListener,
    private val readerEventsListener: ReaderEventContracts.Listener,
    readerActivator: ReaderActivator,
    appScope: CoroutineScope,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val loggerFactory: LoggerFactory,
    serialSupplier: SerialSupplier,
    componentHealthLogger: ComponentHealthLogger,
) {
    @Provides
    @Singleton
    fun provideHandoffRpcClient(): HandoffRpcClient =
        HandoffRpcClient(context, remoteReaderRequestContextProvider, loggerFactory)

    // Unscoped: each connect gets a fresh listener.
    @Provides
    fun provideHandoffRpcCallbackListener(): HandoffRpcCallbackListener =
        HandoffRpcCallbackListener(offlineStatusDetailsListener, readerEventsListener)

    @Provides
    @Singleton
    fun provideHandoffReaderController(
        handoffRpcClient: HandoffRpcClient,
        callbackListenerFactory: Provider<HandoffRpcCallbackListener>,
    ): HandoffReaderController =
        HandoffReaderController(
            context = context,
            handoffRpcClient = handoffRpcClient,
            jackRabbitApiRequestFactory = jackRabbitApiRequestFactory,
            remoteReaderRequestContextProvider = remoteReaderRequestContextProvider,
            callbackListenerFactory = callbackListenerFactory,
            featureFlagsRepository = featureFlagsRepository,
            loggerFactory = loggerFactory,
            logger = loggerFactory.create(HandoffReaderController::class),
            terminalStatusManager = terminalStatusManager,
            readerAidlServer = AidlServers.Reader,
            isStandalonePosPackage = context.packageName == AidlServers.Reader.component.packageName,
        )

    @Provides
    @Singleton
    fun provideHandoffConnectionTokenProvider(): DefaultHandoffConnectionTokenProvider = DefaultHandoffConnectionTokenProvider()
}
