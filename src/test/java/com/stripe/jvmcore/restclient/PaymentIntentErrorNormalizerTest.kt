package com.stripe.jvmcore.restclient

import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentIntentErrorNormalizerTest {
    private fun normalize(body: String, config: RestConfig = RestConfig()) =
        config.withPaymentIntentErrorNormalizer().errorResponseBodyTransformer!!.transform(body)

    @Test
    fun expandsEveryPaymentRecordIdAtAnyDepth() {
        assertEquals(
            """{"error":{"payment_record":{"id":"pr_1"},"list":[{"payment_record":{"id":"pr_2"}}]}}""",
            normalize("""{"error": {"payment_record": "pr_1", "list": [{"payment_record": "pr_2"}]}}"""),
        )
    }

    @Test
    fun bodyWithNothingToExpandComesBackByteForByte() {
        for (body in listOf("<html>502</html>", "null", """{ "error": {"code": 7, "payment_record": {"id": "pr_1"}} }""")) {
            assertEquals(body, normalize(body))
        }
    }

    @Test
    fun existingTransformerRunsFirst() {
        val config = RestConfig().withErrorResponseBodyTransformer { """{"payment_record":"$it"}""" }
        assertEquals("""{"payment_record":{"id":"pr_3"}}""", normalize("pr_3", config))
    }
}
