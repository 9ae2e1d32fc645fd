/*
 * OkHttp interceptor that copies each outgoing request with an Accept-Language header from the
 * provider and passes the copy on down the chain.
 */
package com.stripe.jvmcore.restclient

import com.stripe.localeconfig.AcceptLanguageHeaderProvider
import okhttp3.Interceptor
import okhttp3.Response

internal class AcceptLanguageInterceptor(private val provider: AcceptLanguageHeaderProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The provider is asked on every request, so a locale change applies to the next call.
        // header() replaces any existing Accept-Language value.
        val localizedRequest =
            chain.request().newBuilder().header("Accept-Language", provider.getAcceptLanguage()).build()

        return chain.proceed(localizedRequest)
    }
}
