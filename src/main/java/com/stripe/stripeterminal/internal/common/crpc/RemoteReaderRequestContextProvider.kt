package com.stripe.stripeterminal.internal.common.crpc

import android.os.Bundle
import com.stripe.crpcclient.CrpcRequestContextProvider
import javax.inject.Inject

/**
 * The request context for the reader app's services: the session token that activation gave,
 * once [setToken] has kept it.
 */
class RemoteReaderRequestContextProvider @Inject constructor() : CrpcRequestContextProvider {
    private var token: String? = null

    fun setToken(token: String?) {
        this.token = token
    }

    override fun requestContext(): Bundle = Bundle().apply { putString(SESSION_TOKEN, token) }

    companion object {
        const val SESSION_TOKEN = "session_token"
    }
}
