/*
 * Reads one byte, as entry 0 of the list the superclass builds from data with size argument 1. It
 * derives flags from bits 5 to 8 and classifies the bit 7 and 8 pair into four mutually exclusive
 * cases. Only bit7Only, bit8Only and neitherBit7Nor8 are public.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.tvr.factory;

import com.talrolio.mpos.sdk.core.data.ByteInfo;
import com.talrolio.mpos.sdk.core.emv.EmvByteInfoList;

public final class CvmBitFlags extends EmvByteInfoList {
    private final boolean bit7And8Set;
    private final boolean bit5Set;
    private final boolean bit6Set;
    public final boolean bit7Only;
    private final boolean bit7Set;
    public final boolean bit8Only;
    private final boolean bit8Set;
    /**
     * Field initializers run after super returns and before the constructor body, so the list
     * already exists here and flags is set before the bit reads below.
     */
    private final ByteInfo flags = getByteInfoList().get(0);
    private final boolean neitherBit5Nor6;
    public final boolean neitherBit7Nor8;

    public CvmBitFlags(byte[] data) {
        super(data, 1);
        this.bit5Set = this.flags.getBitValue(ByteInfo.BitIndex.FIFTH);
        this.bit6Set = this.flags.getBitValue(ByteInfo.BitIndex.SIXTH);
        this.bit7Set = this.flags.getBitValue(ByteInfo.BitIndex.SEVENTH);
        this.bit8Set = this.flags.getBitValue(ByteInfo.BitIndex.EIGHTH);
        // For the pair of bits 7 and 8, exactly one of these four flags is true. For example, bit
        // 7 set and bit 8 clear makes only bit7Only true. Both bits clear makes only
        // neitherBit7Nor8 true.
        this.bit7And8Set = this.bit7Set && this.bit8Set;
        this.bit8Only = !this.bit7Set && this.bit8Set;
        this.bit7Only = this.bit7Set && !this.bit8Set;
        this.neitherBit7Nor8 = !this.bit7Set && !this.bit8Set;
        this.neitherBit5Nor6 = !this.bit5Set && !this.bit6Set;
    }
}
