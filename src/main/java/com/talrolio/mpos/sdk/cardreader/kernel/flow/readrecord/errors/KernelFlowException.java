/*
 * Exception for kernel flow failures, passing an optional message to SdkException's constructors.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readrecord.errors;

import com.talrolio.mpos.sdk.errors.SdkException;

public final class KernelFlowException extends SdkException {
    public KernelFlowException() {
    }

    public KernelFlowException(String message) {
        super(message);
    }
}
