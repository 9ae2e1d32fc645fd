// Stand-in for the card-kernel SDK's entry-point combination settings (outside code that can't be
// had here), written from how com.galvevik uses it.
package com.discover.mpos.sdk.cardreader.config

class CombinationConfiguration(val extendedSelectionSupportFlag: Boolean?)
