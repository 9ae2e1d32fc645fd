package com.galvevik.flow

/**
 * Ends a flow with an outcome; no later step runs.
 */
interface FlowTerminator {
    fun terminate(outcome: Outcome)
}
