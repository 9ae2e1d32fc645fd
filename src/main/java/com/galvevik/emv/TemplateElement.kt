package com.galvevik.emv

/**
 * A data object that a Template holds.
 */
interface TemplateElement
