package com.stripe.crpcclient

import android.os.Bundle

/**
 * Gives the context that goes with each request to a reader service.
 */
interface CrpcRequestContextProvider {
    fun requestContext(): Bundle
}
