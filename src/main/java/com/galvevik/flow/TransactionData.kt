package com.galvevik.flow

import com.discover.mpos.sdk.card.apdu.base.Connect

/**
 * The data of one transaction that the steps share: the candidates and the command to send next.
 */
class TransactionData(val candidates: CandidateList) {
    var nextCommand: Connect? = null
}
