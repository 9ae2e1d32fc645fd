package com.stripe.stripeterminal.appsondevices.example

import com.stripe.core.device.SerialSupplier
import com.stripe.currency.Amount
import com.stripe.jvmcore.featureflag.FeatureFlagsRepository
import com.stripe.jvmcore.terminal.requestfactories.JackRabbitApiRequestFactory
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.loggingmodels.ComponentHealthLogger
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts
import com.stripe.proto.api.sdk.DiscoveredReader
import com.stripe.stripeterminal.appsondevices.HandoffReaderControllerProvider
import com.stripe.stripeterminal.appsondevices.registerReaderService
import com.stripe.stripeterminal.external.models.AppTransitionAnimation
import com.stripe.stripeterminal.external.models.AppTransitionPreset
import com.stripe.stripeterminal.external.models.ConnectionConfiguration.AppsOnDevicesConnectionConfiguration
import com.stripe.stripeterminal.external.models.CreateConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryFilter
import com.stripe.stripeterminal.external.models.OfflineBehavior
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import com.stripe.stripeterminal.internal.common.remotereadercontrollers.ReaderActivator
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.terminal.activate.ActivationAuthToken
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import readerapp.ReaderServiceStandIn

/** The app's part of a handoff payment, against the reader stand-in: run with `mvn -B test -Dtest=HandoffExample`. */
@RunWith(RobolectricTestRunner::class)
class HandoffExample {
    @Test
    fun takeAPayment() {
        registerReaderService(ReaderServiceStandIn(listOf(DiscoveredReader("tmr_1", "SN1", "Till")), emptyMap(), "", emptyMap(), emptySet()))
        val status = TerminalStatusManager()
        val controller = HandoffReaderControllerProvider(
            RuntimeEnvironment.getApplication(), ApiRequestFactory(), RemoteReaderRequestContextProvider(), status,
            JackRabbitApiRequestFactory(),
            object : OfflineStatusDetailsListener {
                override fun onOfflineStatusDetailsUpdate(online: Boolean, storedPaymentCount: Int) = println("offline status: online=$online")
            },
            object : ReaderEventContracts.Listener {
                override fun onReaderEvent(event: String) = println("reader event: $event")
            },
            ReaderActivator(), CoroutineScope(Job()), LoggerFactory(), FeatureFlagsRepository(), SerialSupplier(), ComponentHealthLogger(),
        ).provideHandoffReaderController()

        val reader = controller.discoverReaders("connection-token", null, 30, DiscoveryFilter.None).first()
        println("discovered: $reader")
        status.activeReader = reader // the SDK's part once a reader connects
        controller.connectReader(reader) {}
        val configuration = AppsOnDevicesConnectionConfiguration(false, AppTransitionAnimation.Preset(AppTransitionPreset.SLIDE_FROM_BOTTOM))
        println("activated: session ${controller.onActivateReader(reader, ActivationAuthToken("activation-token"), configuration).session_token}")
        val intent = controller.onCreatePaymentIntent(PaymentIntentParameters(1500, "usd"), CreateConfiguration(OfflineBehavior.PREFER_ONLINE))
        println("created: $intent")
        // The collection returns at once; its result comes later, on the RPC client's thread.
        val collection = CompletableDeferred<PaymentMethodData>()
        controller.startPaymentCollection(
            Amount(intent.amount, intent.currency), { collection.complete(it) }, { collection.completeExceptionally(it) }, false, false, false,
            intent.id, null, null, null, null, true, null, false, null, null, null, null, false,
        )
        val collected = runBlocking { collection.await() }
        println("collected: ${collected.ipPaymentMethod}")
        println("confirmed: ${controller.confirmPayment(intent.copy(paymentMethodData = collected), null, null)}")
        controller.disconnectReader()
        println("disconnected")
    }
}
