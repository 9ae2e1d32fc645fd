// Stands in for the reader app's service: the host that AidlServers.Reader names and that
// HandoffRpcClient binds to. It speaks the client's binder protocol and answers the handoff
// controller's methods from the requests it gets.
package readerapp

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.squareup.wire.Message
import com.stripe.core.aidlrpc.AidlServices.ReaderService.HandoffService
import com.stripe.stripeterminal.appsondevices.HandoffRpcCallbackListener
import com.stripe.stripeterminal.appsondevices.HandoffRpcClient
import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider

class ReaderServiceStandIn : Binder() {
    /** The session token that the last request came with. */
    var lastSessionToken: String? = null
        private set
    private val updateListeners = HashMap<String, IBinder>()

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

    private fun answer(method: String, request: ByteArray): Message<*, *> = when (method) {
        else -> throw TerminalException(TerminalErrorCode.UNSUPPORTED_OPERATION, "No method $method")
    }

    /** Sends the reader event [event] to the registered update listener. */
    fun sendReaderEvent(event: String) = sendUpdate {
        writeString(HandoffRpcCallbackListener.READER_EVENT)
        writeString(event)
    }

    /** Sends the offline status to the registered update listener. */
    fun sendOfflineStatus(online: Boolean, storedPaymentCount: Int) = sendUpdate {
        writeString(HandoffRpcCallbackListener.OFFLINE_STATUS)
        writeInt(if (online) 1 else 0)
        writeInt(storedPaymentCount)
    }

    private fun sendUpdate(write: Parcel.() -> Unit) {
        val data = Parcel.obtain()
        data.writeString(HandoffService.name)
        data.write()
        updateListeners[HandoffService.name]?.transact(HandoffRpcClient.UPDATE, data, null, 0)
        data.recycle()
    }
}
