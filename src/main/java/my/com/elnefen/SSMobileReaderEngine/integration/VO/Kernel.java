package my.com.elnefen.SSMobileReaderEngine.integration.VO;

/** Value classes of the reader's on-board kernel. */
public class Kernel {
    /** One application (AID) the kernel found on the card, for the cardholder to choose from. */
    public static class KernelAppIDVO {
        private String type;
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        private String preferredName;
        public String getPreferredName() { return preferredName; }
        public void setPreferredName(String preferredName) { this.preferredName = preferredName; }
        private String applicationLabel;
        public String getApplicationLabel() { return applicationLabel; }
        public void setApplicationLabel(String applicationLabel) { this.applicationLabel = applicationLabel; }
        private String aidICC;
        public String getAidICC() { return aidICC; }
        public void setAidICC(String aidICC) { this.aidICC = aidICC; }
        private String strDescription;
        public String getStrDescription() { return strDescription; }
        public void setStrDescription(String strDescription) { this.strDescription = strDescription; }
    }
}
