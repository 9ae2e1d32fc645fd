/*
 * Adds an error-body transformation to a RestConfig. After any existing transformer runs, every
 * string payment_record value in JSON error bodies is replaced with an object holding that string
 * under "id".
 */
package com.stripe.jvmcore.restclient

import com.squareup.moshi.Moshi

private val paymentIntentErrorBodyMoshi: Moshi = Moshi.Builder().build()

fun RestConfig.withPaymentIntentErrorNormalizer(): RestConfig {
    // The current transformer is captured here so the new one wraps it instead of discarding it.
    val existingTransformer = errorResponseBodyTransformer
    return withErrorResponseBodyTransformer(
        RestErrorTransformer { responseBody ->
            val preparedBody = existingTransformer?.transform(responseBody) ?: responseBody
            normalizePaymentIntentError(preparedBody)
        }
    )
}

private fun normalizePaymentIntentError(responseBody: String): String {
    val adapter = paymentIntentErrorBodyMoshi.adapter(Any::class.java)
    // Bodies that are not valid JSON pass through untouched.
    val parsed = runCatching { adapter.fromJson(responseBody) }.getOrNull() ?: return responseBody
    val normalized = expandPaymentRecordIds(parsed)
    // When nothing changed, the original text is returned rather than re-serialized, which keeps
    // its exact formatting.
    if (normalized == parsed) {
        return responseBody
    }

    return adapter.toJson(normalized)
}

private fun expandPaymentRecordIds(value: Any?): Any? {
    return when (value) {
        is Map<*, *> -> {
            val normalized = mutableMapOf<Any?, Any?>()
            value.forEach { (key, childValue) ->
                normalized[key] = if (key == "payment_record" && childValue is String) {
                    mapOf("id" to childValue)
                } else {
                    expandPaymentRecordIds(childValue)
                }
            }
            normalized
        }

        is List<*> -> value.map(::expandPaymentRecordIds)
        else -> value
    }
}
