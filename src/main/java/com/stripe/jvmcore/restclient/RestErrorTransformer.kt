package com.stripe.jvmcore.restclient

/**
 * Transforms a rest API error response body.
 */
fun interface RestErrorTransformer {
    /**
     * Receives the raw error body and returns the body used in its place.
     */
    fun transform(responseBody: String): String
}
