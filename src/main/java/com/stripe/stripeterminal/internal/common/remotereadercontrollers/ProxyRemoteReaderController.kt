package com.stripe.stripeterminal.internal.common.remotereadercontrollers

import javax.inject.Inject

/** Passes calls on to the controller of the connected remote reader. */
class ProxyRemoteReaderController @Inject constructor()
