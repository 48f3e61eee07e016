/*
 * Immutable value object holding fourteen boolean results that callers compute elsewhere and pass
 * in. It adds no logic beyond value equality, hashing and a readable string. Constructor, equals,
 * hashCode and toString all walk the fields in the same parameter order, not in the declaration
 * order used above. That order runs from isAAC to applicationNotEffectiveYet.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.outcome.data;

public final class TerminalActionAnalysisData {
    public final boolean applicationNotEffectiveYet;
    public final boolean cardAppearsOnTerminalExceptionFile;
    public final boolean cdaFailed;
    public final boolean declineIfCardExpired;
    public final boolean expiredApplication;
    public final boolean iccDataMissing;
    public final boolean isAAC;
    public final boolean isTc;
    public final boolean offlineDataAuthenticationWasNotPerformed;
    public final boolean pidLimitReached;
    public final boolean processOnlineIfCardExpired;
    public final boolean processOnlineIfCdaFailed;
    public final boolean requestedServiceNotAllowedForCardProduct;
    public final boolean switchOtherInterfaceIfOdaFailed;

    /**
     * All fourteen parameters are booleans, so swapping two arguments still compiles and silently
     * stores each value under the wrong flag. Match the order exactly: isAAC, pidLimitReached,
     * offlineDataAuthenticationWasNotPerformed, cdaFailed, isTc, switchOtherInterfaceIfOdaFailed,
     * processOnlineIfCdaFailed, requestedServiceNotAllowedForCardProduct,
     * cardAppearsOnTerminalExceptionFile, iccDataMissing, expiredApplication,
     * declineIfCardExpired, processOnlineIfCardExpired, applicationNotEffectiveYet.
     */
    public TerminalActionAnalysisData(boolean isAAC, boolean pidLimitReached, boolean offlineDataAuthenticationWasNotPerformed, boolean cdaFailed, boolean isTc, boolean switchOtherInterfaceIfOdaFailed, boolean processOnlineIfCdaFailed, boolean requestedServiceNotAllowedForCardProduct, boolean cardAppearsOnTerminalExceptionFile, boolean iccDataMissing, boolean expiredApplication, boolean declineIfCardExpired, boolean processOnlineIfCardExpired, boolean applicationNotEffectiveYet) {
        this.isAAC = isAAC;
        this.pidLimitReached = pidLimitReached;
        this.offlineDataAuthenticationWasNotPerformed = offlineDataAuthenticationWasNotPerformed;
        this.cdaFailed = cdaFailed;
        this.isTc = isTc;
        this.switchOtherInterfaceIfOdaFailed = switchOtherInterfaceIfOdaFailed;
        this.processOnlineIfCdaFailed = processOnlineIfCdaFailed;
        this.requestedServiceNotAllowedForCardProduct = requestedServiceNotAllowedForCardProduct;
        this.cardAppearsOnTerminalExceptionFile = cardAppearsOnTerminalExceptionFile;
        this.iccDataMissing = iccDataMissing;
        this.expiredApplication = expiredApplication;
        this.declineIfCardExpired = declineIfCardExpired;
        this.processOnlineIfCardExpired = processOnlineIfCardExpired;
        this.applicationNotEffectiveYet = applicationNotEffectiveYet;
    }

    /**
     * Two instances are equal only when all fourteen flags match pairwise. The class is final, so
     * the instanceof check cannot admit a subclass with extra state. Any field added to the class
     * must be added here and in hashCode together, or equal objects could hash differently.
     */
    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof TerminalActionAnalysisData) && this.isAAC == ((TerminalActionAnalysisData) obj).isAAC && this.pidLimitReached == ((TerminalActionAnalysisData) obj).pidLimitReached && this.offlineDataAuthenticationWasNotPerformed == ((TerminalActionAnalysisData) obj).offlineDataAuthenticationWasNotPerformed && this.cdaFailed == ((TerminalActionAnalysisData) obj).cdaFailed && this.isTc == ((TerminalActionAnalysisData) obj).isTc && this.switchOtherInterfaceIfOdaFailed == ((TerminalActionAnalysisData) obj).switchOtherInterfaceIfOdaFailed && this.processOnlineIfCdaFailed == ((TerminalActionAnalysisData) obj).processOnlineIfCdaFailed && this.requestedServiceNotAllowedForCardProduct == ((TerminalActionAnalysisData) obj).requestedServiceNotAllowedForCardProduct && this.cardAppearsOnTerminalExceptionFile == ((TerminalActionAnalysisData) obj).cardAppearsOnTerminalExceptionFile && this.iccDataMissing == ((TerminalActionAnalysisData) obj).iccDataMissing && this.expiredApplication == ((TerminalActionAnalysisData) obj).expiredApplication && this.declineIfCardExpired == ((TerminalActionAnalysisData) obj).declineIfCardExpired && this.processOnlineIfCardExpired == ((TerminalActionAnalysisData) obj).processOnlineIfCardExpired && this.applicationNotEffectiveYet == ((TerminalActionAnalysisData) obj).applicationNotEffectiveYet);
    }

    @Override
    public final int hashCode() {
        // Each flag is mapped to 1 or 0 so the booleans can feed the polynomial hash below.
        int aac = this.isAAC ? 1 : 0;
        int pidLimit = this.pidLimitReached ? 1 : 0;
        int odaNotPerformed = this.offlineDataAuthenticationWasNotPerformed ? 1 : 0;
        int cda = this.cdaFailed ? 1 : 0;
        int tc = this.isTc ? 1 : 0;
        int switchInterface = this.switchOtherInterfaceIfOdaFailed ? 1 : 0;
        int onlineIfCdaFailed = this.processOnlineIfCdaFailed ? 1 : 0;
        int serviceNotAllowed = this.requestedServiceNotAllowedForCardProduct ? 1 : 0;
        int exceptionFile = this.cardAppearsOnTerminalExceptionFile ? 1 : 0;
        int dataMissing = this.iccDataMissing ? 1 : 0;
        int expired = this.expiredApplication ? 1 : 0;
        int declineIfExpired = this.declineIfCardExpired ? 1 : 0;
        int onlineIfExpired = this.processOnlineIfCardExpired ? 1 : 0;
        int notEffectiveYet = this.applicationNotEffectiveYet ? 1 : 0;
        // Standard 31-multiplier polynomial in constructor order, with the last flag as the lowest
        // term. If only applicationNotEffectiveYet is true, the hash is 1. If only
        // processOnlineIfCardExpired is true, it is 31. If all flags are false, it is 0. Earlier
        // flags are multiplied by 31 up to thirteen times, which exceeds the int range. The value
        // then wraps silently under Java int arithmetic; it stays consistent with equals, but it
        // is not unique.
        return (((((((((((((((((((((((((aac * 31) + pidLimit) * 31) + odaNotPerformed) * 31) + cda) * 31) + tc) * 31) + switchInterface) * 31) + onlineIfCdaFailed) * 31) + serviceNotAllowed) * 31) + exceptionFile) * 31) + dataMissing) * 31) + expired) * 31) + declineIfExpired) * 31) + onlineIfExpired) * 31) + notEffectiveYet;
    }

    /**
     * Lists every flag as name=value in constructor order, which is useful when logging why an
     * outcome was chosen.
     */
    @Override
    public final String toString() {
        return "TerminalActionAnalysisData(isAAC=" + this.isAAC + ", pidLimitReached=" + this.pidLimitReached + ", offlineDataAuthenticationWasNotPerformed=" + this.offlineDataAuthenticationWasNotPerformed + ", cdaFailed=" + this.cdaFailed + ", isTc=" + this.isTc + ", switchOtherInterfaceIfOdaFailed=" + this.switchOtherInterfaceIfOdaFailed + ", processOnlineIfCdaFailed=" + this.processOnlineIfCdaFailed + ", requestedServiceNotAllowedForCardProduct=" + this.requestedServiceNotAllowedForCardProduct + ", cardAppearsOnTerminalExceptionFile=" + this.cardAppearsOnTerminalExceptionFile + ", iccDataMissing=" + this.iccDataMissing + ", expiredApplication=" + this.expiredApplication + ", declineIfCardExpired=" + this.declineIfCardExpired + ", processOnlineIfCardExpired=" + this.processOnlineIfCardExpired + ", applicationNotEffectiveYet=" + this.applicationNotEffectiveYet + ")";
    }
}
