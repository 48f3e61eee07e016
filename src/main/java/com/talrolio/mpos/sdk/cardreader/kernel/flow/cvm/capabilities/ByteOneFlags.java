/*
 * Reads the two lowest bits, FIRST and SECOND, of list entry 1 into public flags. The list is
 * built by the superclass from data with size argument 8, and entry 1 is the second byte.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.cvm.capabilities;

import com.talrolio.mpos.sdk.core.data.ByteInfo;
import com.talrolio.mpos.sdk.core.emv.EmvByteInfoList;

public final class ByteOneFlags extends EmvByteInfoList {
    private final int byteIndex = 1;
    public final boolean isBit1Set;
    public final boolean isBit2Set;

    public ByteOneFlags(byte[] data) {
        super(data, 8);
        this.isBit2Set = getByteInfoList().get(this.byteIndex).getBitValue(ByteInfo.BitIndex.SECOND);
        this.isBit1Set = getByteInfoList().get(this.byteIndex).getBitValue(ByteInfo.BitIndex.FIRST);
    }
}
