/*
 * Selects the PPSE by name through the command factory and keeps the result in the SelectionState,
 * which the flow state must be. It then hands runStep a callback that proceeds.
 */
package com.galvevik.steps

import com.galvevik.flow.FlowContext
import com.galvevik.flow.FlowStep
import com.galvevik.state.SelectionState

class SelectPpseStep : FlowStep {
    val ppseName = "2PAY.SYS.DDF01"

    override fun execute(context: FlowContext) {
        val session = context.state() as SelectionState
        val result: (Unit) -> Unit = {
            context.proceed()
        }
        context.runStep({
            session.ppseResult = context.commandFactory().select(ppseName)
        }, result)
    }
}
