package com.galvevik.flow

import com.discover.mpos.sdk.cardreader.entrypoint.model.Connect

/**
 * The candidate applications: applications holds them in order, iterator is the iterator over them
 * that outlives a run, current is the candidate tried last.
 */
class CandidateList(val applications: List<Connect>) {
    var iterator: ListIterator<Connect>? = null

    var current: Connect? = null
}
