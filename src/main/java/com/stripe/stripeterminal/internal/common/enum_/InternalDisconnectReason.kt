package com.stripe.stripeterminal.internal.common.enum_

/**
 * Why a reader connection ended.
 */
enum class InternalDisconnectReason {
    DISCONNECT_REQUESTED,
    UNEXPECTED,
}
