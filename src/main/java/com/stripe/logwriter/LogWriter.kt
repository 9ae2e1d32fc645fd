package com.stripe.logwriter

import javax.inject.Inject

/** Writes the SDK's logs out. */
class LogWriter @Inject constructor()
