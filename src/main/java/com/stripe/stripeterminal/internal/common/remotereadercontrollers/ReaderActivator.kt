package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import javax.inject.Inject

/**
 * Activates a connected reader for the SDK; the handoff module receives it from the SDK's graph.
 */
class ReaderActivator @Inject constructor()
