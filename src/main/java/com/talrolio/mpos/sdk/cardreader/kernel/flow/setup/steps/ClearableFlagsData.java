/*
 * Mutable one-byte flag holder that callers can set, reset and serialize through the
 * ClearableEmvData contract. Only bit 8 can be set from outside; clear returns the byte to its
 * reset state.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.setup.steps;

import com.talrolio.mpos.sdk.core.data.ByteInfo;
import com.talrolio.mpos.sdk.core.emv.ClearableEmvData;

public final class ClearableFlagsData implements ClearableEmvData {
    /**
     * Package-private and not final, so code in this package can read or replace the ByteInfo
     * directly.
     */
    ByteInfo flags = new ByteInfo();
    final int length;

    public ClearableFlagsData() {
        this.length = 31;
    }

    public final void setEighthBit(boolean boolValue) {
        this.flags.setBitValue(ByteInfo.BitIndex.EIGHTH, boolValue);
    }

    @Override
    public final void clear() {
        this.flags.reset();
    }

    @Override
    public final byte[] toByteArray() {
        return this.flags.toByteArray();
    }

    @Override
    public final String toHexString() {
        // Delegates to the interface's default implementation, passing this object.
        return ClearableEmvData.DefaultImpls.toHexString(this);
    }
}
