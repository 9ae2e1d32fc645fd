package com.galvevik.card

import com.discover.mpos.sdk.card.apdu.base.Connect

/**
 * What CommandFactory.create gives: the command, or null when none could be built.
 */
class CreateResult(private val command: Connect?) {

    fun isSuccessful(): Boolean {
        return command != null
    }

    fun command(): Connect? {
        return command
    }
}
