package my.com.elnefen.ssfasstapwrapper;

/** The last attestation's status (0: passed) and message. */
public class WrapperPOGServiceStatus {
    private final int status;
    private final String msg;

    public WrapperPOGServiceStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
