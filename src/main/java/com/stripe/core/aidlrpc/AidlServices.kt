package com.stripe.core.aidlrpc

/**
 * The services that a bound server offers over its binder, each named on the wire by [name].
 */
sealed class AidlServices(val name: String) {
    /** The services of [AidlServers.Reader]. */
    sealed class ReaderService(name: String) : AidlServices(name) {
        /** Serves the handoff controller's requests and sends it the reader's updates. */
        data object HandoffService : ReaderService("HandoffService")
    }
}
