/*
 * Immutable value object grouping seven signature, no-CVM and CD-CVM flags that callers compute
 * and pass in. It carries no decision logic of its own. Equality, hashing and toString all follow
 * the constructor's parameter order, which differs from the declaration order above.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.signaturenocvm;

public final class SignatureAndNoCvmData {
    public final boolean isCdCvmPerformed;
    public final boolean isCdCvmSupported;
    public final boolean isCvmFallbackToNoCvmAllowed;
    public final boolean isCvmFallbackToSignatureAllowed;
    public final boolean isNoCvmRequired;
    public final boolean isSignatureRequired;
    public final boolean isSignatureSupported;

    /**
     * Private, so only code inside this class can create this all-false instance.
     */
    private SignatureAndNoCvmData() {
        this(false, false, false, false, false, false, false);
    }

    /**
     * Every parameter is a boolean, so arguments in the wrong order still compile and silently
     * misassign flags. The order is isSignatureRequired, isSignatureSupported,
     * isCvmFallbackToSignatureAllowed, isCdCvmSupported, isCvmFallbackToNoCvmAllowed,
     * isNoCvmRequired, isCdCvmPerformed.
     */
    public SignatureAndNoCvmData(boolean isSignatureRequired, boolean isSignatureSupported, boolean isCvmFallbackToSignatureAllowed, boolean isCdCvmSupported, boolean isCvmFallbackToNoCvmAllowed, boolean isNoCvmRequired, boolean isCdCvmPerformed) {
        this.isSignatureRequired = isSignatureRequired;
        this.isSignatureSupported = isSignatureSupported;
        this.isCvmFallbackToSignatureAllowed = isCvmFallbackToSignatureAllowed;
        this.isCdCvmSupported = isCdCvmSupported;
        this.isCvmFallbackToNoCvmAllowed = isCvmFallbackToNoCvmAllowed;
        this.isNoCvmRequired = isNoCvmRequired;
        this.isCdCvmPerformed = isCdCvmPerformed;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when all seven flags match pairwise. Keep this in step with hashCode when
        // adding a field.
        return this == obj || ((obj instanceof SignatureAndNoCvmData) && this.isSignatureRequired == ((SignatureAndNoCvmData) obj).isSignatureRequired && this.isSignatureSupported == ((SignatureAndNoCvmData) obj).isSignatureSupported && this.isCvmFallbackToSignatureAllowed == ((SignatureAndNoCvmData) obj).isCvmFallbackToSignatureAllowed && this.isCdCvmSupported == ((SignatureAndNoCvmData) obj).isCdCvmSupported && this.isCvmFallbackToNoCvmAllowed == ((SignatureAndNoCvmData) obj).isCvmFallbackToNoCvmAllowed && this.isNoCvmRequired == ((SignatureAndNoCvmData) obj).isNoCvmRequired && this.isCdCvmPerformed == ((SignatureAndNoCvmData) obj).isCdCvmPerformed);
    }

    @Override
    public final int hashCode() {
        int signatureRequired = this.isSignatureRequired ? 1 : 0;
        int signatureSupported = this.isSignatureSupported ? 1 : 0;
        int fallbackToSignature = this.isCvmFallbackToSignatureAllowed ? 1 : 0;
        int cdCvmSupported = this.isCdCvmSupported ? 1 : 0;
        int fallbackToNoCvm = this.isCvmFallbackToNoCvmAllowed ? 1 : 0;
        int noCvmRequired = this.isNoCvmRequired ? 1 : 0;
        int cdCvmPerformed = this.isCdCvmPerformed ? 1 : 0;
        // A 31-multiplier polynomial over the 1/0 values, with isCdCvmPerformed as the lowest
        // term. Only isCdCvmPerformed true gives 1, and only isNoCvmRequired true gives 31. All
        // seven true gives 917087137, which still fits in an int; with seven terms, no combination
        // overflows.
        return (((((((((((signatureRequired * 31) + signatureSupported) * 31) + fallbackToSignature) * 31) + cdCvmSupported) * 31) + fallbackToNoCvm) * 31) + noCvmRequired) * 31) + cdCvmPerformed;
    }

    @Override
    public final String toString() {
        return "SignatureAndNoCvmData(isSignatureRequired=" + this.isSignatureRequired + ", isSignatureSupported=" + this.isSignatureSupported + ", isCvmFallbackToSignatureAllowed=" + this.isCvmFallbackToSignatureAllowed + ", isCdCvmSupported=" + this.isCdCvmSupported + ", isCvmFallbackToNoCvmAllowed=" + this.isCvmFallbackToNoCvmAllowed + ", isNoCvmRequired=" + this.isNoCvmRequired + ", isCdCvmPerformed=" + this.isCdCvmPerformed + ")";
    }
}
