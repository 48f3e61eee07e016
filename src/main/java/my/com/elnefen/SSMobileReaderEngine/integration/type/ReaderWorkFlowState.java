/*
 * Lists the six stages a reader passes through in a transaction, as plain constants.
 */
package my.com.elnefen.SSMobileReaderEngine.integration.type;

/** Where the reader is in a transaction. */
public enum ReaderWorkFlowState {
    ReaderWorkFlowStateReady,
    ReaderWorkFlowStateProcessing,
    ReaderWorkFlowStateAuthorising,
    ReaderWorkFlowStateCancelled,
    ReaderWorkFlowStateSucceed,
    ReaderWorkFlowStateFailed;

    /**
     * Gives the declared constant name, such as "ReaderWorkFlowStateFailed", so renaming a
     * constant changes this text.
     */
    public String getValue() {
        return name();
    }
}
