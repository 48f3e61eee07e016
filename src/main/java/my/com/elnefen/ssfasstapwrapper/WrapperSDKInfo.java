package my.com.elnefen.ssfasstapwrapper;

import my.com.elnefen.ssfasstapsdk.SDKInfo;

/** The tap-on-phone SDK's identity on this phone: COTS ID and when the SDK was started. */
public class WrapperSDKInfo {
    private final String cotsId;
    private long sdkInitTimeStamp;

    WrapperSDKInfo(SDKInfo info) {
        this.cotsId = info.getCotsId();
        this.sdkInitTimeStamp = info.getSdkInitTimeStamp();
    }

    public String getCotsId() {
        return cotsId;
    }

    /** Milliseconds since the epoch; 0 once reset. */
    public long getSdkInitTimeStamp() {
        return sdkInitTimeStamp;
    }

    public void resetSdkInitTimeStamp() {
        sdkInitTimeStamp = 0L;
    }
}
