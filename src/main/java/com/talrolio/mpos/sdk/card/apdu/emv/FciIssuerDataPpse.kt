/*
 * Wraps a nullable list of DirectoryEntry. clear wipes each entry and then drops the list, so a
 * second clear does nothing.
 */
package com.talrolio.mpos.sdk.card.apdu.emv

import com.talrolio.mpos.sdk.core.emv.Clearable

data class FciIssuerDataPpse(
    var directoryEntries: List<DirectoryEntry>?
) : Clearable {
    private constructor() : this(null)

    override fun clear() {
        directoryEntries?.forEach(DirectoryEntry::clear)
        directoryEntries = null
    }
}
