package my.com.elnefen.SSMobileUtilEngine.exception;

/**
 * Where an SSError comes from: the application itself, the host's business answer, or unknown.
 */
public enum SSErrorType {
    SSErrorTypeApplication,
    SSErrorTypeBusiness,
    SSErrorTypeUnknown
}
