package com.galvevik.flow

/**
 * Why a flow ended before its last step.
 */
enum class Outcome {
    CANDIDATES_EXHAUSTED
}
