/*
 * Holds candidates sorted once, at construction, by ascending priority value, so 1 comes before
 * 15; the stable sort keeps input order on ties. Entries added to candidates later are not
 * re-sorted. iterator and current form a cursor that clear sets back to null.
 */
package com.talrolio.mpos.sdk.cardreader.entrypoint.model

class CandidateList(
    candidateList: List<Candidate>
) {
    constructor() : this(listOf())

    val candidates: MutableList<Candidate>

    init {
        candidates = candidateList.sortedWith(PriorityComparator()).toMutableList()
    }

    var iterator: Iterator<Candidate>? = null
    var current: Candidate? = null

    private fun reset() {
        iterator = null
        current = null
    }

    fun clear() {
        reset()
        candidates.clear()
    }

    /**
     * True when any adfName starts with the given aid, so a shorter aid matches a longer ADF name.
     */
    fun hasMatchingAdf(aid: String): Boolean {
        return candidates.firstOrNull { it.adfName.startsWith(aid) } != null
    }

    override fun toString() = "CandidateList(candidates=$candidates)"

    class PriorityComparator : Comparator<Candidate> {
        override fun compare(o1: Candidate, o2: Candidate) = compareValues(o1.priority, o2.priority)
    }
}
