/*
 * Exposes three byte arrays, named primary, secondary and tertiary, from one source.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.data.source;

public interface EmvDataSource {
    byte[] getPrimaryBytes();

    byte[] getSecondaryBytes();

    byte[] getTertiaryBytes();
}
