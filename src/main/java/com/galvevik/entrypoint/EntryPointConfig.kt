/*
 * Bundles the entry points, combination configuration and application record for one selection,
 * plus a mutable selected name. Equality and hashing use only the three constructor values, so two
 * configs that differ only in selectedName still match. getAppName and supportsExtendedSelection
 * turn the record and configuration into plain values.
 */
package com.galvevik.entrypoint

import com.discover.mpos.sdk.cardreader.config.CombinationConfiguration
import com.discover.mpos.sdk.cardreader.entrypoint.model.Connect
import com.galvevik.emv.ApplicationRecord
import com.galvevik.util.ByteFormat
import com.galvevik.util.ObjectFormat

class EntryPointConfig(
    val entryPoints: List<Connect>,
    val combinationConfiguration: CombinationConfiguration,
    val record: ApplicationRecord
) {
    var selectedName: String? = null

    fun currentName(): String? {
        return selectedName
    }

    fun getAppName(): String {
        // Missing name content gives an empty string rather than null.
        return record.name.content?.let { ByteFormat.format(it) } ?: ""
    }

    fun supportsExtendedSelection(): Boolean {
        // Comparing with true makes a null flag count as unsupported.
        return combinationConfiguration.extendedSelectionSupportFlag == true
    }

    override fun toString(): String {
        return ObjectFormat.describe(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntryPointConfig) return false

        if (entryPoints != other.entryPoints) return false
        if (combinationConfiguration != other.combinationConfiguration) return false
        if (record != other.record) return false

        return true
    }

    override fun hashCode(): Int {
        var result = entryPoints.hashCode()
        result = 31 * result + combinationConfiguration.hashCode()
        result = 31 * result + record.hashCode()
        return result
    }

}
