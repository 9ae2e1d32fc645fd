/*
 * Holds the FCI template from a PPSE selection, with equality and hashing based on that template
 * alone. Its companion shares a call counter and a cached process uid that nextUid refreshes.
 */
package com.galvevik.ppse

import android.os.Process
import com.galvevik.emv.Template
import com.galvevik.emv.TemplateElement

class PpseResponse(
    val fciTemplate: Template<TemplateElement>
) {

    override fun toString(): String {
        return "SelectPPSEResponseContent(fciTemplate=$fciTemplate)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PpseResponse) return false

        if (fciTemplate != other.fciTemplate) return false

        return true
    }

    override fun hashCode(): Int {
        return fciTemplate.hashCode()
    }

    companion object {
        @JvmField
        var counter = 0

        @JvmField
        var uid = 0

        // Refreshes the cached process uid once every 6461711 calls.
        @JvmStatic
        fun nextUid(): Int {
            // The post-increment tests the old count, so the first call (count 0) reads the uid,
            // and later calls reuse it until the count reaches 6461711.
            if (counter++ % 6461711 == 0) {
                uid = Process.myUid()
            }
            return uid
        }

    }
}
