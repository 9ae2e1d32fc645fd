package com.stripe.activate

import javax.inject.Inject

/** Gives what reader activation needs to know. */
class ReaderActivationInfoProvider @Inject constructor()
