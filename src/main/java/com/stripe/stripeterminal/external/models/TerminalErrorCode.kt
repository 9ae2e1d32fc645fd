package com.stripe.stripeterminal.external.models

/**
 * What went wrong, carried by every [TerminalException].
 */
enum class TerminalErrorCode {
    CANCELED,
    DECLINED_BY_STRIPE_API,
    INVALID_REQUIRED_PARAMETER,
    NOT_CONNECTED_TO_READER,
    READER_COMMUNICATION_ERROR,
    STRIPE_API_ERROR,
    UNEXPECTED_SDK_ERROR,
    UNSUPPORTED_OPERATION,
}
