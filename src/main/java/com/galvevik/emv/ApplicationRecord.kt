package com.galvevik.emv

/**
 * A card application as the kernel keeps it; name is its ADF name (tag 4F), whose content may be
 * absent.
 */
class ApplicationRecord(val name: Name) {

    class Name(val content: ByteArray?)
}
