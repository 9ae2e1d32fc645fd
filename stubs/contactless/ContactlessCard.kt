// Stand-in for a contactless EMV card in the reader's field (a device that can't be had here):
// CommandSession sends it command APDUs through transceive. It answers SELECT by name from the
// applications it is set up with: for the PPSE, the directory of those applications; for an
// application's AID, that application's FCI; for any other name, status 6A82 (not found). Any
// other command gets 6D00 (instruction not supported).
package contactless

class ContactlessCard(private val applications: List<Application>) {

    class Application(val aid: ByteArray, val label: String)

    fun transceive(command: ByteArray): ByteArray {
        if (command[1] != 0xA4.toByte() || command[2] != 0x04.toByte()) return status(0x6D00)
        val name = command.copyOfRange(5, 5 + (command[4].toInt() and 0xFF))
        if (name.contentEquals(PPSE)) {
            val entries = applications.map { tlv(0x61, tlv(0x4F, it.aid), tlv(0x50, it.label.toByteArray())) }
            return tlv(0x6F, tlv(0x84, name), tlv(0xA5, tlv(0xBF0C, *entries.toTypedArray()))) + status(0x9000)
        }
        val application = applications.firstOrNull { it.aid.contentEquals(name) } ?: return status(0x6A82)
        return tlv(0x6F, tlv(0x84, name), tlv(0xA5, tlv(0x50, application.label.toByteArray()))) + status(0x9000)
    }

    private fun status(word: Int): ByteArray {
        return byteArrayOf((word shr 8).toByte(), word.toByte())
    }

    /**
     * Tag (one or two bytes), length (one byte up to 127, 81 and one byte up to 255, else 82 and two
     * bytes), then the values joined.
     */
    private fun tlv(tag: Int, vararg values: ByteArray): ByteArray {
        val value = values.fold(ByteArray(0)) { joined, next -> joined + next }
        val tagBytes = if (tag > 0xFF) byteArrayOf((tag shr 8).toByte(), tag.toByte()) else byteArrayOf(tag.toByte())
        val length = when {
            value.size > 0xFF -> byteArrayOf(0x82.toByte(), (value.size shr 8).toByte(), value.size.toByte())
            value.size > 0x7F -> byteArrayOf(0x81.toByte(), value.size.toByte())
            else -> byteArrayOf(value.size.toByte())
        }
        return tagBytes + length + value
    }

    companion object {
        private val PPSE = "2PAY.SYS.DDF01".toByteArray()
    }
}
