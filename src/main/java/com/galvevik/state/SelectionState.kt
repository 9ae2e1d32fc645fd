package com.galvevik.state

import com.galvevik.ppse.SelectPpseResult

/**
 * What application selection has learnt from the card so far.
 */
class SelectionState {
    var ppseResult: SelectPpseResult? = null
}
