package com.stripe.offlinemode.helpers

import javax.inject.Inject

/** Reads the offline-mode configuration. */
class OfflineConfigHelper @Inject constructor()
