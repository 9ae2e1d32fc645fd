package com.stripe.jvmcore.restclient

import com.stripe.localeconfig.AcceptLanguageHeaderProvider
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetAddress
import java.util.Locale

class AcceptLanguageInterceptorTest {
    @Test
    fun eachRequestCarriesTheProvidersCurrentValueInPlaceOfAnEarlierOne() {
        val saved = Locale.getDefault()
        MockWebServer().use { server ->
            server.start(InetAddress.getLoopbackAddress(), 0)
            val client = OkHttpClient.Builder().addInterceptor(AcceptLanguageInterceptor(AcceptLanguageHeaderProvider())).build()
            try {
                for (locale in listOf(Locale.FRANCE, Locale.JAPAN)) {
                    Locale.setDefault(locale)
                    server.enqueue(MockResponse())
                    client.newCall(Request.Builder().url(server.url("/")).header("Accept-Language", "en").build()).execute().close()
                    assertEquals(listOf(locale.toLanguageTag()), server.takeRequest().headers.values("Accept-Language"))
                }
            } finally {
                Locale.setDefault(saved)
            }
        }
    }
}
