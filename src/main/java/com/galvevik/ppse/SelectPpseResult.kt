package com.galvevik.ppse

/**
 * The result of a SelectPpseCommand: the card's status word and, when it is 9000, its FCI.
 */
class SelectPpseResult {
    var statusWord = 0

    var response: PpseResponse? = null
}
