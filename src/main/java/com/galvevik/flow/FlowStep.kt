package com.galvevik.flow

/**
 * One step of a flow. It ends by calling proceed() or terminating the flow.
 */
fun interface FlowStep {
    fun execute(context: FlowContext)
}
