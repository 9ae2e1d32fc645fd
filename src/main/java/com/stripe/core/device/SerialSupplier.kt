package com.stripe.core.device

import javax.inject.Inject

/**
 * Supplies the serial number of the device the SDK runs on; the handoff module receives it from
 * the SDK's graph.
 */
class SerialSupplier @Inject constructor()
