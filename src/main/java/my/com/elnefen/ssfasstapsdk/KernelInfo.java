package my.com.elnefen.ssfasstapsdk;

/**
 * Records a payment kernel's name, checksum and version; only code in this package can build it or
 * change its fields, and the name is taken from the scheme's label.
 */
public final class KernelInfo {
  String name;
  String checksum;
  String version;

  KernelInfo(PaymentScheme paymentScheme, String checksum, String version) {
    // A null paymentScheme throws NullPointerException here.
    this.name = paymentScheme.getLabel();
    this.checksum = checksum;
    this.version = version;
  }

  public String getChecksum() {
    return this.checksum;
  }

  public String getName() {
    return this.name;
  }

  public String getVersion() {
    return this.version;
  }

  enum PaymentScheme {
    /**
     * Each label equals its constant's name.
     */
    Master("Master"), Visa("Visa"), MyDebit("MyDebit");
    private String label;

    private PaymentScheme(String label) {
      this.label = label;
    }

    public String getLabel() {
      return this.label;
    }
  }
}
