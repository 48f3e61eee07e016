/*
 * Gathers byte arrays, single bytes, EmvData encodings and other builders in call order with a
 * running total length, then copies them into one exactly sized buffer on build. Arrays are stored
 * by reference, so changing one before build changes the output; clear empties both list and
 * total.
 */
package com.talrolio.mpos.sdk.core.extensions.tlv

import com.talrolio.mpos.sdk.core.emv.Clearable
import com.talrolio.mpos.sdk.core.emv.EmvData

/**
 * Collects byte arrays and joins them into one on build
 * */
@Suppress("TooManyFunctions")
internal class ByteArrayBuilder : Clearable {

    private val listOfArrays = mutableListOf<ByteArray>()
    /**
     * Must always equal the summed sizes of the stored arrays, since build allocates exactly this
     * many bytes.
     */
    private var size: Int = 0

    constructor()

    constructor(array: ByteArray) {
        this.append(array)
    }

    fun append(tlvData: EmvData?) = append(tlvData?.toByteArray())

    fun append(byteArrayBuilder: ByteArrayBuilder): ByteArrayBuilder {
        this.listOfArrays.addAll(byteArrayBuilder.listOfArrays)
        this.size += byteArrayBuilder.size
        return this
    }

    /**
     * A null byte appends nothing and returns this builder unchanged.
     */
    fun append(byte: Byte?) = byte?.let { append(byteArrayOf(it)) } ?: this

    fun append(tlvDataList: List<EmvData>): ByteArrayBuilder {
        tlvDataList.forEach { append(it.toByteArray()) }
        return this
    }

    fun append(byteArray: ByteArray?): ByteArrayBuilder {
        byteArray?.let {
            this.listOfArrays.add(it)
            this.size += it.size
        }
        return this
    }

    /**
     * Returns aggregated byte array
     */
    fun build(): ByteArray {
        val buffer = ByteArray(size)
        var start = 0
        listOfArrays.forEach {
            it.copyInto(
                destination = buffer,
                destinationOffset = start,
                startIndex = 0,
                endIndex = it.size
            )
            start += it.size
        }
        return buffer
    }

    override fun clear() {
        listOfArrays.clear()
        size = 0
    }

    operator fun ByteArray.plus(other: ByteArray) = append(other)
}
