package com.stripe.stripeterminal.internal.common

import javax.inject.Inject

/** Keeps the state of the terminal and its reader connection. */
class TerminalStatusManager @Inject constructor()
