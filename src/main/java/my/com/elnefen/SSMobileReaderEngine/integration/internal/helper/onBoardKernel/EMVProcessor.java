package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.onBoardKernel;

/**
 * Defaults for the reader's on-board EMV kernel: the contactless CVM-required limit per card
 * scheme (in cents) used when the payment settings give none. At 0 every contactless payment asks
 * for a CVM.
 */
public final class EMVProcessor {

    public static int visaCVMRequiredLimitValueDefault = 0;
    public static int mastercardCVMRequiredLimitValueDefault = 0;
    public static int mccsCVMRequiredLimitValueDefault = 0;
    public static int upiCVMRequiredLimitValueDefault = 0;

    private EMVProcessor() {
    }
}
