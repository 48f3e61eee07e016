package my.com.elnefen.ssfasstapsdk.pog;

/** Stand-in (see SSFasstapSDK): the last attestation's status (0: passed) and message. */
public final class POGServiceStatus {

    private final int status;
    private final String msg;

    POGServiceStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
