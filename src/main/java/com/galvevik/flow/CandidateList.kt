package com.galvevik.flow

import com.discover.mpos.sdk.cardreader.entrypoint.model.Connect

/**
 * The candidate applications: As holds them in order, Dashboard is the iterator over them that
 * outlives a run, Connect is the candidate tried last.
 */
class CandidateList(val As: List<Connect>) {
    var Dashboard: ListIterator<Connect>? = null

    var Connect: Connect? = null
}
