/*
 * Checks that CandidateList sorts candidates by their priority bytes, lowest first, with a missing
 * or zero priority after all others, and that hasMatchingAdf finds only AIDs that are in the list.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

import com.talrolio.mpos.sdk.data.external.ApplicationCandidateData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CandidateListTest {

    private fun candidate(aid: String, priority: ByteArray?) = Candidate(
        ApplicationCandidateData(aid, aid, "06", priority, false, false, false, false, emptyList())
    )

    @Test
    fun ordersByPriorityWithMissingOrZeroLast() {
        val list = CandidateList(
            listOf(
                candidate("A0000001", null),
                candidate("A0000002", byteArrayOf(2)),
                candidate("A0000003", byteArrayOf(0)),
                candidate("A0000004", byteArrayOf(1)),
                candidate("A0000005", byteArrayOf(0x0E))
            )
        )
        // Worked: priorities 1, 2 and 0x0E (14) come first in rising order, then the null one,
        // then the zero one.
        assertEquals(
            listOf("A0000004", "A0000002", "A0000005", "A0000001", "A0000003"),
            list.candidates.map { it.aid }
        )
        assertTrue(list.hasMatchingAdf("A0000005"))
        assertFalse(list.hasMatchingAdf("A0000009"))
    }
}
