/*
 * Wraps the list the superclass builds from data with size argument 2, and keeps entries 0 and 1
 * as firstByte and secondByte. Each accessor reads one bit of one of these entries at the moment
 * it is called. Nothing is copied into booleans at construction.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities;

import com.talrolio.mpos.sdk.core.data.ByteInfo;
import com.talrolio.mpos.sdk.core.emv.EmvByteInfoList;

public final class CardCapabilityFlags extends EmvByteInfoList {
    public final ByteInfo firstByte;
    /**
     * This field is never assigned, so it keeps Java's default of 0 and selects the first list
     * entry.
     */
    private int firstIndex;
    public final ByteInfo secondByte;
    private final int secondIndex = 1;

    public CardCapabilityFlags(byte[] data) {
        super(data, 2);
        this.firstByte = getByteInfoList().get(this.firstIndex);
        this.secondByte = getByteInfoList().get(this.secondIndex);
    }

    public final boolean isFirstByteBit8() {
        return this.firstByte.getBitValue(ByteInfo.BitIndex.EIGHTH);
    }

    public final boolean isFirstByteBit7() {
        return this.firstByte.getBitValue(ByteInfo.BitIndex.SEVENTH);
    }

    public final boolean isFirstByteBit6() {
        return this.firstByte.getBitValue(ByteInfo.BitIndex.SIXTH);
    }

    public final boolean isSecondByteBit8() {
        return this.secondByte.getBitValue(ByteInfo.BitIndex.EIGHTH);
    }

    public final boolean isSecondByteBit2() {
        return this.secondByte.getBitValue(ByteInfo.BitIndex.SECOND);
    }

    public final boolean isSecondByteBit1() {
        return this.secondByte.getBitValue(ByteInfo.BitIndex.FIRST);
    }
}
