package com.stripe.jvmcore.restclient

/**
 * Settings of a rest client: [errorResponseBodyTransformer] rewrites error bodies before they are read.
 */
data class RestConfig(
    val errorResponseBodyTransformer: RestErrorTransformer? = null,
) {
    fun withErrorResponseBodyTransformer(transformer: RestErrorTransformer): RestConfig =
        copy(errorResponseBodyTransformer = transformer)
}
