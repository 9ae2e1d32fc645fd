package com.stripe.stripeterminal.appsondevices

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlServers
import com.stripe.core.aidlrpc.AidlServices
import com.stripe.crpcclient.CrpcRequestContextProvider
import com.stripe.crpcclient.CrpcResponse
import com.stripe.logging.terminal.log.LoggerFactory
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Calls the services of a bound server over its binder. A call is one transaction [CALL]: the
 * service's name, the method, the request context (a Bundle) and the encoded request go out; the
 * reply holds the name of the error code that the service reports, or null followed by the encoded
 * answer, then the error's message. [UPDATE_LISTENER] gives the service this client's update binder
 * (or null to stop), on which the service sends [UPDATE]: the service's name, then the update.
 *
 * [makeRequest] sends and returns: each call runs on a thread of this client's own, without waiting
 * for the others, and its answer reaches the listener there. A call made after [bindToService]
 * waits until the service has connected.
 */
class HandoffRpcClient(
    private val context: Context,
    private val requestContextProvider: CrpcRequestContextProvider,
    loggerFactory: LoggerFactory,
) {
    private val logger = loggerFactory.create(HandoffRpcClient::class)

    private val calls = Executors.newCachedThreadPool()

    // The connection that calls wait for; null while not bound, and completed with null by an unbind
    // or a binding that gives no service.
    @Volatile
    private var server: CompletableFuture<IBinder?>? = null
    private var bound = false
    private val updateListeners = ConcurrentHashMap<String, HandoffRpcCallbackListener>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // After a disconnect the system connects the service again: calls go on with the new one,
            // and it gets the update listeners again.
            if (server?.complete(service) != true) {
                server = CompletableFuture.completedFuture(service)
                updateListeners.keys.forEach { sendUpdateListener(it, updateBinder) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            server = null
        }

        // No connection comes after this: calls waiting fail as unbound.
        override fun onNullBinding(name: ComponentName) {
            server?.complete(null)
        }
    }

    private val updateBinder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != UPDATE) return super.onTransact(code, data, reply, flags)
            updateListeners[data.readString()]?.onUpdate(data)
            return true
        }
    }

    fun bindToService(server: AidlServers) {
        // A connection bound already hears of no second bind, so calls go on with the one it has.
        if (bound && this.server != null) return
        this.server = CompletableFuture()
        if (!context.bindService(Intent().setComponent(server.component), connection, Context.BIND_AUTO_CREATE)) this.server = null
        bound = true
    }

    fun unbindFromService(unexpected: Boolean) {
        logger.i("unbindFromService", "unexpected" to unexpected, "bound" to bound)
        if (bound) context.unbindService(connection)
        bound = false
        server?.complete(null)
        server = null
    }

    fun <T> makeRequest(
        service: AidlServices,
        method: String,
        request: Message<*, *>,
        listener: HandoffAidlRpcListener<T>,
    ) {
        val connected = server
        calls.execute { call(connected, service, method, request, listener) }
    }

    private fun <T> call(
        connected: CompletableFuture<IBinder?>?,
        service: AidlServices,
        method: String,
        request: Message<*, *>,
        listener: HandoffAidlRpcListener<T>,
    ) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        val response = try {
            val binder = connected?.get() ?: error("reader service not bound")
            data.writeString(service.name)
            data.writeString(method)
            data.writeBundle(requestContextProvider.requestContext())
            data.writeByteArray(request.encode())
            check(binder.transact(CALL, data, reply, 0)) { "call not taken" }
            val errorCode = reply.readString()?.let { TerminalErrorCode.valueOf(it) }
            val content = reply.createByteArray()
            Result.success(CrpcResponse(content, errorCode?.let { TerminalException(it, reply.readString().orEmpty()) }))
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            data.recycle()
            reply.recycle()
        }
        response.fold(listener::onResponse) {
            listener.onCallFailure(TerminalException(TerminalErrorCode.READER_COMMUNICATION_ERROR, "$method: ${it.message}", it))
        }
    }

    fun setUpdateListener(service: AidlServices, listener: HandoffRpcCallbackListener) {
        updateListeners[service.name] = listener
        sendUpdateListener(service.name, updateBinder)
    }

    fun clearUpdateListener(service: AidlServices) {
        updateListeners.remove(service.name)
        sendUpdateListener(service.name, null)
    }

    private fun sendUpdateListener(service: String, binder: IBinder?) {
        val data = Parcel.obtain()
        try {
            data.writeString(service)
            data.writeStrongBinder(binder)
            server?.getNow(null)?.transact(UPDATE_LISTENER, data, null, 0)
        } catch (e: RemoteException) {
            logger.e("sendUpdateListener", e, "service" to service)
        } finally {
            data.recycle()
        }
    }

    companion object {
        const val CALL = IBinder.FIRST_CALL_TRANSACTION
        const val UPDATE_LISTENER = IBinder.FIRST_CALL_TRANSACTION + 1
        const val UPDATE = IBinder.FIRST_CALL_TRANSACTION + 2
    }
}
