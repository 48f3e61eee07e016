/*
 * Immutable holder for five integers describing a record-reading request. The values are a
 * reference control parameter, start and end records, a short file indicator and an ODA record
 * count. Instances compare and hash by value, so equal parameters can be used as map keys or
 * deduplicated.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readrecord.parameters;

public final class ReadRecordParameter {
    public final int endRecord;
    public final int odaRecordsCount;
    public final int referenceControlParameter;
    public final int shortFileIndicator;
    public final int startRecord;

    /**
     * Values are stored as given, with no range or ordering check. Callers must ensure, for
     * example, that startRecord and endRecord are consistent. All parameters are ints, so swapped
     * arguments compile unnoticed.
     */
    public ReadRecordParameter(int referenceControlParameter, int startRecord, int endRecord, int shortFileIndicator, int odaRecordsCount) {
        this.referenceControlParameter = referenceControlParameter;
        this.startRecord = startRecord;
        this.endRecord = endRecord;
        this.shortFileIndicator = shortFileIndicator;
        this.odaRecordsCount = odaRecordsCount;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof ReadRecordParameter) && this.referenceControlParameter == ((ReadRecordParameter) obj).referenceControlParameter && this.startRecord == ((ReadRecordParameter) obj).startRecord && this.endRecord == ((ReadRecordParameter) obj).endRecord && this.shortFileIndicator == ((ReadRecordParameter) obj).shortFileIndicator && this.odaRecordsCount == ((ReadRecordParameter) obj).odaRecordsCount);
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so the result is a 31-based polynomial in
        // constructor order. For example, all fields at 1 give ((((1·31+1)·31+1)·31+1)·31+1) =
        // 954305, and all zeros give 0.
        return (((((((Integer.hashCode(this.referenceControlParameter) * 31) + Integer.hashCode(this.startRecord)) * 31) + Integer.hashCode(this.endRecord)) * 31) + Integer.hashCode(this.shortFileIndicator)) * 31) + Integer.hashCode(this.odaRecordsCount);
    }

    @Override
    public final String toString() {
        return "ReadRecordParameter(referenceControlParameter=" + this.referenceControlParameter + ", startRecord=" + this.startRecord + ", endRecord=" + this.endRecord + ", shortFileIndicator=" + this.shortFileIndicator + ", odaRecordsCount=" + this.odaRecordsCount + ")";
    }
}
