package my.com.elnefen.ssfasstapsdk;

/** Stand-in (see SSFasstapSDK): the SDK's identity on this phone. */
public final class SDKInfo {

    private final String cotsId;
    private final long sdkInitTimeStamp;

    SDKInfo(String cotsId, long sdkInitTimeStamp) {
        this.cotsId = cotsId;
        this.sdkInitTimeStamp = sdkInitTimeStamp;
    }

    /** The ID of this phone as a commercial off-the-shelf terminal. */
    public String getCotsId() {
        return cotsId;
    }

    /** When the SDK was started, in milliseconds since the epoch. */
    public long getSdkInitTimeStamp() {
        return sdkInitTimeStamp;
    }
}
