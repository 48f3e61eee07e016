/*
 * Extracts individual bits from the first two entries of the list the superclass builds from a
 * TLV's content with size argument 2. Each bit is copied into a final boolean at construction, so
 * later changes to the underlying bytes are not reflected. Callers construct it from a Tlv; the
 * byte-array constructor is private.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.steps.state;

import com.talrolio.mpos.sdk.core.data.ByteInfo;
import com.talrolio.mpos.sdk.core.emv.EmvByteInfoList;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

public final class TlvBitFlags extends EmvByteInfoList {
    public final boolean bit1OfFirstByte;
    private final boolean bit2OfFirstByte;
    public final boolean bit3OfFirstByte;
    public final boolean bit4OfFirstByte;
    public final boolean bit5OfFirstByte;
    public final boolean bit6OfFirstByte;
    private final boolean bit7OfFirstByte;
    public final boolean bit7OfSecondByte;
    private final boolean bit8OfFirstByte;
    public final boolean bit8OfSecondByte;
    /**
     * Never assigned, so it keeps the default 0 and selects the first list entry; secondIndex
     * selects the second.
     */
    private int firstIndex;
    private final int secondIndex = 1;

    /**
     * Reads all eight bits of the first entry, but only bits 8 and 7 of the second. Both entries
     * come from the list the superclass has already built by the time this body runs.
     */
    private TlvBitFlags(byte[] data) {
        super(data, 2);
        this.bit8OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.EIGHTH);
        this.bit7OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.SEVENTH);
        this.bit6OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.SIXTH);
        this.bit5OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.FIFTH);
        this.bit4OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.FOURTH);
        this.bit3OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.THIRD);
        this.bit2OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.SECOND);
        this.bit1OfFirstByte = getByteInfoList().get(this.firstIndex).getBitValue(ByteInfo.BitIndex.FIRST);
        this.bit8OfSecondByte = getByteInfoList().get(this.secondIndex).getBitValue(ByteInfo.BitIndex.EIGHTH);
        this.bit7OfSecondByte = getByteInfoList().get(this.secondIndex).getBitValue(ByteInfo.BitIndex.SEVENTH);
    }

    public TlvBitFlags(Tlv tlv) {
        // A null Tlv forwards null content, so the superclass's handling of missing data decides
        // what happens in that case.
        this(tlv != null ? tlv.getContent() : null);
    }
}
