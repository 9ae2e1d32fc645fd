package com.stripe.stripeterminal.appsondevices

import android.os.Binder
import android.os.DeadObjectException
import android.os.Parcel
import com.squareup.wire.ProtoAdapter
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices.ReaderService.HandoffService
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.offlinemode.OfflineStatusDetailsListener
import com.stripe.offlinemode.ReaderEventContracts
import com.stripe.proto.api.sdk.DiscoverReadersRequest
import com.stripe.proto.api.sdk.DiscoverReadersResponse
import com.stripe.proto.api.sdk.DiscoveredReader
import com.stripe.proto.api.sdk.GetReaderSettingsRequest
import com.stripe.proto.api.sdk.GetReaderSettingsResponse
import com.stripe.proto.api.sdk.SetSimulatedOfflineModeRequest
import com.stripe.proto.api.sdk.SetSimulatedOfflineModeResponse
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import readerapp.ReaderServiceStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HandoffRpcClientTest {
    private val reader = DiscoveredReader(id = "tmr_1", serial_number = "SN1")
    private val standIn = ReaderServiceStandIn(listOf(reader), emptyMap(), "", emptyMap(), emptySet())
    private val contextProvider = RemoteReaderRequestContextProvider()
    private val client = HandoffRpcClient(RuntimeEnvironment.getApplication(), contextProvider, LoggerFactory())

    private class Recorder<T>(adapter: ProtoAdapter<T>) : HandoffAidlRpcListener<T>(adapter, LoggerFactory(), true) {
        var result: T? = null
        var error: TerminalException? = null
        var response: CrpcResponse<T>? = null
        private val answered = CountDownLatch(1)

        override fun handleResponseContent(result: T) {
            this.result = result
            answered.countDown()
        }

        override fun handleException(e: TerminalException, response: CrpcResponse<T>?) {
            error = e
            this.response = response
            answered.countDown()
        }

        fun await() = apply { assertTrue(answered.await(5, TimeUnit.SECONDS)) }
    }

    private fun discover(method: String = "DISCOVER_READERS") =
        Recorder(DiscoverReadersResponse.ADAPTER).also { client.makeRequest(HandoffService, method, DiscoverReadersRequest(connection_token = "ct"), it) }.await()

    private fun bind() {
        registerReaderService(standIn)
        client.bindToService(AidlServers.Reader)
    }

    @Test
    fun requestReachesServiceWithSessionTokenAndAnswerComesBackDecoded() {
        bind()
        assertEquals(listOf(reader), discover().result!!.discoveredReaders)
        assertEquals(DiscoverReadersRequest(connection_token = "ct"), standIn.requests.single())
        assertNull(standIn.lastSessionToken)

        contextProvider.setToken("session_9")
        Recorder(GetReaderSettingsResponse.ADAPTER).also { client.makeRequest(HandoffService, "GET_READER_SETTINGS", GetReaderSettingsRequest(), it) }.await()
        assertEquals("session_9", standIn.lastSessionToken)
    }

    @Test
    fun unreachableOrFailingServiceGivesReaderCommunicationError() {
        val unbound = discover()
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, unbound.error!!.errorCode)
        assertNull(unbound.response)

        registerReaderService(object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw DeadObjectException()
        })
        client.bindToService(AidlServers.Reader)
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, discover().error!!.errorCode)

        client.unbindFromService(unexpected = true)
        bind()
        client.unbindFromService(unexpected = true)
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, discover().error!!.errorCode)

        // So does a service that gives no binder, and a bind that the system refuses, rather than keeping the call waiting.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(false)
        client.bindToService(AidlServers.Reader)
        shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.single().onNullBinding(AidlServers.Reader.component)
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, discover().error!!.errorCode)
        client.unbindFromService(unexpected = true)
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(AidlServers.Reader.component)
        client.bindToService(AidlServers.Reader)
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, discover().error!!.errorCode)
    }

    @Test
    fun errorThatTheReaderReportsKeepsItsCode() {
        bind()
        val recorder = discover("NO_SUCH_METHOD")
        assertEquals(TerminalErrorCode.UNSUPPORTED_OPERATION, recorder.error!!.errorCode)
        assertEquals(recorder.error, recorder.response!!.error)
        assertNull(recorder.result)
    }

    @Test
    fun updatesReachTheRegisteredListenerUntilCleared() {
        val events = mutableListOf<Any>()
        val listener = HandoffRpcCallbackListener(
            object : OfflineStatusDetailsListener {
                override fun onOfflineStatusDetailsUpdate(online: Boolean, storedPaymentCount: Int) {
                    events += online to storedPaymentCount
                }
            },
            object : ReaderEventContracts.Listener {
                override fun onReaderEvent(event: String) {
                    events += event
                }
            },
        )
        bind()
        client.setUpdateListener(HandoffService, listener)
        Recorder(SetSimulatedOfflineModeResponse.ADAPTER).also {
            client.makeRequest(HandoffService, "SET_SIMULATED_OFFLINE_MODE", SetSimulatedOfflineModeRequest(enabled = true), it)
        }.await()
        standIn.sendReaderEvent("CARD_INSERTED")
        assertEquals(listOf(false to 0, "CARD_INSERTED"), events)

        // The reader app restarts: the system connects its new service, which gets the listener again.
        val restarted = ReaderServiceStandIn(listOf(reader), emptyMap(), "", emptyMap(), emptySet())
        val connection = shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.single()
        connection.onServiceDisconnected(AidlServers.Reader.component)
        connection.onServiceConnected(AidlServers.Reader.component, restarted)
        restarted.sendReaderEvent("CARD_REMOVED")
        assertEquals(listOf(false to 0, "CARD_INSERTED", "CARD_REMOVED"), events)

        client.clearUpdateListener(HandoffService)
        restarted.sendReaderEvent("CARD_REMOVED")
        assertEquals(3, events.size)
    }
}
