/*
 * Pairs a kernel id with an aid as a value object. Equality and hash both use the two fields, so
 * equal pairs behave as one map key or set entry. DEFAULT_COMBINATION is a fixed pair built from
 * the private constants.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

//todo make internal
class Combination(
    private val kernelID: String,
    val aid: String
) {

    override fun equals(other: Any?) = this === other || (other is Combination &&
            this.kernelID == other.kernelID &&
            this.aid == other.aid)

    override fun hashCode() = kernelID.hashCode() * 31 + aid.hashCode()

    override fun toString() = "Combination(kernelID=$kernelID, aid=$aid)"

    companion object {
        private const val KERNEL_ID = "06"
        private const val AID = "A0000001523010"
        val DEFAULT_COMBINATION = Combination(KERNEL_ID, AID)
    }
}
