package com.stripe.stripeterminal.external.models

/**
 * A reader that discovery found: its [serialNumber], and its API [id] and [label] once registered.
 */
data class Reader(val id: String?, val serialNumber: String, val label: String?)
