/*
 * Builds a Dagger component for the handoff client from the SDK services given to the constructor,
 * and exposes the reader controller and connection token provider that it creates. Each
 * constructor argument is forwarded unchanged into HandoffClientModule, so the component is where
 * these objects are wired together. The component is built on first use and then reused, so both
 * providers are drawn from one graph. Whether repeated calls return the same instance is decided
 * by the component's bindings.
 */
package com.stripe.stripeterminal.appsondevices

import android.content.Context
import com.stripe.core.device.SerialSupplier
import com.stripe.jvmcore.dagger.AppScope
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts
import com.stripe.stripeterminal.appsondevices.dagger.DaggerHandoffClientComponent
import com.stripe.stripeterminal.appsondevices.dagger.HandoffClientComponent
import com.stripe.stripeterminal.appsondevices.dagger.HandoffClientModule
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import kotlinx.coroutines.CoroutineScope

class HandoffReaderControllerProvider(
    private val context: Context,
    private val apiRequestFactory: ApiRequestFactory,
    private val remoteReaderRequestContextProvider: RemoteReaderRequestContextProvider,
    private val terminalStatusManager: TerminalStatusManager,
    private val jackRabbitApiRequestFactory: JackRabbitApiRequestFactory,
    private val offlineStatusDetailsListener: OfflineStatusDetailsListener,
    private val readerEventsListener: ReaderEventContracts.Listener,
    private val readerActivator: ReaderActivator,
    @AppScope private val appScope: CoroutineScope,
    private val loggerFactory: LoggerFactory,
    private val featureFlagsRepository: FeatureFlagsRepository,
    private val serialSupplier: SerialSupplier,
    private val componentHealthLogger: ComponentHealthLogger
) {
    // built lazily on first use
    private val handoffClientComponent: HandoffClientComponent by lazy {
        // Kotlin's lazy defaults to synchronized initialization, so concurrent first calls still
        // build the component only once.
        DaggerHandoffClientComponent.builder()
            .handoffClientModule(
                HandoffClientModule(
                    context = context,
                    apiRequestFactory = apiRequestFactory,
                    remoteReaderRequestContextProvider = remoteReaderRequestContextProvider,
                    terminalStatusManager = terminalStatusManager,
                    jackRabbitApiRequestFactory = jackRabbitApiRequestFactory,
                    offlineStatusDetailsListener = offlineStatusDetailsListener,
                    readerEventsListener = readerEventsListener,
                    readerActivator = readerActivator,
                    appScope = appScope,
                    featureFlagsRepository = featureFlagsRepository,
                    loggerFactory = loggerFactory,
                    serialSupplier = serialSupplier,
                    componentHealthLogger = componentHealthLogger
                )
            )
            .build()
    }

    /**
     * Internal visibility keeps the controller inside this module, while the token-provider
     * accessors are public.
     */
    internal fun provideHandoffReaderController(): HandoffReaderController =
        handoffClientComponent.handoffReaderController

    fun provideHandoffConnectionTokenProvider(): DefaultHandoffConnectionTokenProvider =
        handoffClientComponent.handoffConnectionTokenProvider

    /**
     * Returns the class object of AppsOnDevicesConnectionTokenProvider. It does not build the
     * component or create an instance, so calling it never triggers the Dagger graph.
     */
    fun provideHandoffConnectionTokenProviderSentinelClass(): Class<AppsOnDevicesConnectionTokenProvider> =
        AppsOnDevicesConnectionTokenProvider::class.java
}
