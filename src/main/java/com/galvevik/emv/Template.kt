package com.galvevik.emv

/**
 * A constructed EMV data object (such as the FCI template, tag 6F): its tag and the data objects
 * it holds, in order.
 */
data class Template<T : TemplateElement>(
    val tag: Int,
    val elements: List<T>
)
