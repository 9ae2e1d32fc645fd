package com.stripe.stripeterminal.internal.common.makers

import com.stripe.proto.api.sdk.DiscoveredReader
import com.stripe.stripeterminal.external.models.Reader

internal object ReaderMaker {
    /**
     * The reader that discovery reported, or null for one without a serial number.
     */
    fun fromDiscoveredReader(reader: DiscoveredReader): Reader? =
        reader.serial_number.takeIf { it.isNotEmpty() }?.let { Reader(id = reader.id, serialNumber = it, label = reader.label) }
}
