package com.stripe.crpcclient

import com.stripe.stripeterminal.external.models.TerminalException

/**
 * What came back for one call to a reader service: its [content], or the [error] that the service
 * reported instead.
 */
class CrpcResponse<T>(val content: T?, val error: TerminalException?)
