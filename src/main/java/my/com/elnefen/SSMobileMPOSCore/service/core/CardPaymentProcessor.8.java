package my.com.elnefen.SSMobileMPOSCore.service.core;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType;
import my.com.elnefen.SSMobileMPOSCore.service.dao.QuickAmountDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ApplicationResultDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppPackageDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.EppTierDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.TCUploadDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.preAuth.PreAuthSalesInfoDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.RefundTransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SalesHistoryDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.SettlementHistoryDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.salesHistory.TransactionDetailDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;
import my.com.elnefen.SSMobileUtilEngine.common.StringFormatUtil;

/**
 * Holds transactions and settlements in memory and builds the response objects that the
 * sales-history, sales-detail and settlement lookups return. transactionDetailMap and
 * settlementDetailCache are the sources; the other maps hold subsets that the grouping methods
 * fill.
 */
public final class CardPaymentProcessor {
    private int batchNo = 0;
    private double totalAmount;
    /**
     * Keyed by transaction ID, which buildSalesDetail relies on for its lookup.
     */
    private HashMap<String, TransactionDetailDAO> transactionDetailMap = new HashMap<String, TransactionDetailDAO>();
    private HashMap<String, TransactionDetailDAO> pendingTransactions = new HashMap<String, TransactionDetailDAO>();
    private HashMap<String, TransactionDetailDAO> cardTransactions = new HashMap<String, TransactionDetailDAO>();

    private HashMap<String, TransactionDetailDAO> completedTransactions= new HashMap<String, TransactionDetailDAO>();
    private HashMap<String, TransactionDetailDAO> completedTransactions2= new HashMap<String, TransactionDetailDAO>();
    private TransactionDetailDAO lastTransaction;
    private ApplicationResultDAO applicationResult;
    private TCUploadDAO tcUpload;
    private boolean contactless = false;
    /**
     * Keyed by settlement ID, which findSettlement relies on.
     */
    private HashMap<String, SettlementDetailDAO> settlementDetailCache = new HashMap<String, SettlementDetailDAO>();


    /**
     * Builds one page of sales history from the in-memory maps. The argument must be a
     * SalesHistoryDAO, otherwise the cast throws ClassCastException. The isQr and isNETS flags
     * decide which grouped map is listed. Every row is rebuilt into a fresh TransactionDAO, so
     * callers never receive the stored detail objects.
     */
    private Object buildSalesHistory(Object objSales) {
        SalesHistoryDAO salesHistoryDAO = (SalesHistoryDAO)objSales;

        SalesHistoryDAO returnDAO = new SalesHistoryDAO();
        TransactionDetailDAO tx;
        TransactionDAO transactionDAO;
        List<TransactionDAO> transactionDAOList = new ArrayList<TransactionDAO>();

        try {
            if(salesHistoryDAO.isQr()) {
                // Run the grouping
                this.groupTransactionsByMethod();


                if(salesHistoryDAO.isQr()) {
                    for(TransactionDetailDAO tmpTx : this.pendingTransactions.values()) {
                        transactionDAO = new TransactionDAO();
                        transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                        transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                        transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                        // A null card type becomes 0. A non-numeric string throws
                        // NumberFormatException, which leaves this method, because only
                        // InterruptedException is caught here.
                        transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                        transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                        transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                        transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                        transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                        transactionDAO.setTransactionID(tmpTx.getTransactionID());
                        transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                        transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                        transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                        // A row counts as EPP if either the flag is set or an installment package
                        // is attached.
                        transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                        transactionDAO.setTraceNo(tmpTx.getTraceNo());
                        transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                        transactionDAO.setVoidAllowed(true);
                        transactionDAO.setQrId(tmpTx.getQrId());
                        // Only the QR pending rows carry the STAN; the other branches leave it
                        // unset.
                        transactionDAO.setStan(String.valueOf(tmpTx.getStan()));
                        transactionDAOList.add(transactionDAO);
                    }
                } else {
                    for(TransactionDetailDAO tmpTx : this.cardTransactions.values()) {
                        transactionDAO = new TransactionDAO();
                        transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                        transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                        transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                        transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                        transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                        transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                        transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                        transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                        transactionDAO.setTransactionID(tmpTx.getTransactionID());
                        transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                        transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                        transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                        transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                        transactionDAO.setTraceNo(tmpTx.getTraceNo());
                        transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                        transactionDAO.setVoidAllowed(true);
                        transactionDAO.setQrId(tmpTx.getQrId());
                        transactionDAOList.add(transactionDAO);
                    }
                }

            } else if(salesHistoryDAO.isNETS()) {
                // Run the grouping
                this.groupTransactionsByPaymentMode();

                // The NETS listing reads completedTransactions, while the non-NETS listing below
                // reads completedTransactions2. Row order follows HashMap iteration, not
                // transaction time.
                for(TransactionDetailDAO tmpTx : this.completedTransactions.values()) {
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAOList.add(transactionDAO);
                }

            }else if(!salesHistoryDAO.isNETS()) {
                // Run the grouping
                this.groupTransactionsByPaymentMode();

                for(TransactionDetailDAO tmpTx : this.completedTransactions2.values()) {
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAOList.add(transactionDAO);
                }
            }else {
                // Filter the cached transactions by search string and pre-auth state (status 122)
                for(TransactionDetailDAO tmpTx : this.transactionDetailMap.values()) {
                    if(salesHistoryDAO.getSearchString() != null && !salesHistoryDAO.getSearchString().equalsIgnoreCase("abc123")
                            || (!salesHistoryDAO.isPreAuth() || tmpTx.getTransactionStatus() != 122)
                            && (salesHistoryDAO.isPreAuth() || tmpTx.getTransactionStatus() == 122))
                        continue;
                    transactionDAO = new TransactionDAO();
                    transactionDAO.setTransactionStatus(tmpTx.getTransactionStatus());
                    transactionDAO.setAmountAuthorized(SSMobileMPOSCoreUtil.getDisplayAmount(tmpTx.getAmountAuthorized()));
                    transactionDAO.setApplicationLabel(tmpTx.getApplicationLabel());
                    transactionDAO.setCardType(Integer.parseInt(tmpTx.getCardType()== null ? "0" :tmpTx.getCardType() ));
                    transactionDAO.setMaskedPAN(tmpTx.getMaskedPAN());
                    transactionDAO.setCustomMaskedPAN(tmpTx.getCustomMaskedPAN());
                    transactionDAO.setTransactionDate(tmpTx.getTransactionDate());
                    transactionDAO.setTransactionDateTimeMilis(tmpTx.getTransactionDateTimeMilis());
                    transactionDAO.setTransactionID(tmpTx.getTransactionID());
                    transactionDAO.setInvoiceNumber(tmpTx.getInvoiceNumber());
                    transactionDAO.setApprovalCode(tmpTx.getApprovalCode());
                    transactionDAO.setApplicationTerminal(tmpTx.getApplication());
                    transactionDAO.setEPP(tmpTx.isEPP() || tmpTx.getEppPackage()!=null);
                    transactionDAO.setTraceNo(tmpTx.getTraceNo());
                    transactionDAO.setPaymentModeId(tmpTx.getPaymentModeId());
                    transactionDAO.setVoidAllowed(true);
                    transactionDAO.setRefundAllowed(!tmpTx.getPaymentModeId().equals(SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRefundPayment.getModeId()));
                    transactionDAO.setQrId(tmpTx.getQrId());
                    transactionDAO.setReceiptUrl(tmpTx.getReceiptUrl());
                    transactionDAOList.add(transactionDAO);
                }
            }

            returnDAO.setTransactionList(transactionDAOList);
            // The batch number is zero-padded to six digits; for example, 42 becomes "000042" and
            // the default 0 becomes "000000". Locale.ENGLISH keeps the digits ASCII whatever the
            // device locale is.
            returnDAO.setBatchNo(String.format(Locale.ENGLISH, "%06d",batchNo));
            returnDAO.setHasMore(false);
            returnDAO.setCanVoid(true);
            returnDAO.setCanRefund(true);
            returnDAO.setCanSettle(true);
            // The count is the size of the whole detail map, not of the filtered list above, so it
            // can be larger than transactionDAOList.size().
            returnDAO.setTotalTransactionCount(this.transactionDetailMap.size());
            returnDAO.setTotalAmount(StringFormatUtil.formatNumber(this.totalAmount));

            // The 500 ms delay runs after returnDAO is fully filled. An interrupt only cuts the
            // wait short, and the same result is still returned.
            Thread.sleep(500L);
        } catch (InterruptedException e) {}

        return returnDAO;
    }

    /**
     * Six fixed quick amounts in ascending order, all with the same description. A new list is
     * built on each call.
     */
    private List<QuickAmountDAO> getQuickAmounts() {
        QuickAmountDAO dao;
        List<QuickAmountDAO> quickAmountDAOList = new ArrayList<QuickAmountDAO>();
        dao = new QuickAmountDAO();
        dao.setAmount("100");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("1000");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("1500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("2000");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        dao = new QuickAmountDAO();
        dao.setAmount("2500");
        dao.setDescription("Lorem ipsum dolor");
        quickAmountDAOList.add(dao);

        return quickAmountDAOList;
    }


    private Object buildSalesDetail(Object objSales) {
        SalesHistoryDetailDAO salesDAO = (SalesHistoryDetailDAO)objSales;

        SalesHistoryDetailDAO returnDAO = new SalesHistoryDetailDAO();

        try {
            TransactionDetailDAO detailDAO, returnDetailDAO;

            // The map is keyed by transaction ID. An unknown ID gives null, and requireNonNull
            // below then throws NullPointerException, which this method does not catch.
            detailDAO = (TransactionDetailDAO) transactionDetailMap.get(salesDAO.getTransactionID());

            returnDetailDAO = new TransactionDetailDAO();
            returnDetailDAO.setTransactionStatus(Objects.requireNonNull(detailDAO).getTransactionStatus());
            returnDetailDAO.setAmountAuthorized(detailDAO.getAmountAuthorized());
            // Every detail reports the same cash-out fee, whatever the stored transaction holds.
            returnDetailDAO.setAmountCashOutFee("50");
            returnDetailDAO.setAmountCashOut(detailDAO.getAmountCashOut());
            returnDetailDAO.setApplicationLabel(detailDAO.getApplicationLabel());
            returnDetailDAO.setCardType(detailDAO.getCardType());
            returnDetailDAO.setMaskedPAN(detailDAO.getMaskedPAN());
            returnDetailDAO.setCustomMaskedPAN(detailDAO.getCustomMaskedPAN());
            returnDetailDAO.setPaymentModeId(detailDAO.getPaymentModeId());
            // Void is offered for every status except 102.
            returnDetailDAO.setVoidAllowed(detailDAO.getTransactionStatus() != 102);
            // The auth response code is always "00" in the returned detail.
            returnDetailDAO.setAuthResponseCode("00");
            returnDetailDAO.setQrId(detailDAO.getQrId());
            returnDetailDAO.setReceiptUrl(detailDAO.getReceiptUrl());
            returnDetailDAO.setStan(detailDAO.getStan());

            // The stored date is expected as "dd/MM/yyyy HH:mm:ss" and is rewritten as "EEEE,
            // dd/MM/yyyy", which adds the weekday name and drops the time. Locale.US keeps the
            // weekday names in English.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            Date _t;
            try {
                _t = sdf.parse(detailDAO.getTransactionDate());
                sdf = new SimpleDateFormat("EEEE, dd/MM/yyyy", Locale.US);
                returnDetailDAO.setTransactionDate(sdf.format(_t));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            returnDetailDAO.setTransactionTime(detailDAO.getTransactionTime());
            returnDetailDAO.setTransactionID(detailDAO.getTransactionID());
            returnDetailDAO.setTransactionDateTimeMilis(detailDAO.getTransactionDateTimeMilis());
            returnDetailDAO.setBatchNo(detailDAO.getBatchNo());
            returnDetailDAO.setInvoiceNumber(detailDAO.getInvoiceNumber());
            returnDetailDAO.setApprovalCode(detailDAO.getApprovalCode());
            returnDetailDAO.setTraceNo(detailDAO.getTraceNo());
            returnDetailDAO.setReferenceNo(detailDAO.getReferenceNo());

            returnDetailDAO.setTransactionCert(detailDAO.getTransactionCert());
            returnDetailDAO.setCardHolderName(detailDAO.getCardHolderName());
            returnDetailDAO.setItemImage(null);
            returnDetailDAO.setBizcardInvoiceNumber(detailDAO.getBizcardInvoiceNumber());
            returnDetailDAO.setBizcardPaymentDueDate(detailDAO.getBizcardPaymentDueDate());
            returnDetailDAO.setItemDescription(detailDAO.getItemDescription());
            returnDetailDAO.setApplication(detailDAO.getApplication());

            // The recurring fields (reference ID, frequency, duration) are copied only for the
            // recurring card payment mode.
            if (SSMobileCoreEnumType.PaymentModeType.fromModeId(detailDAO.getPaymentModeId()) == SSMobileCoreEnumType.PaymentModeType.PaymentModeTypeCardRecurringPayment) {
                returnDetailDAO.setReferenceId(detailDAO.getReferenceId());
                returnDetailDAO.setFrequency(detailDAO.getFrequency());
                returnDetailDAO.setDuration(detailDAO.getDuration());
            }

            // Test the EPP feature
            if (detailDAO.getEppPackage() != null) {
                // The fixed installment amounts are written into the package taken from the stored
                // transaction. The tier list must hold at least one entry, or get(0) throws
                // IndexOutOfBoundsException.
                EppPackageDAO packaegDAO = detailDAO.getEppPackage();
                packaegDAO.setFinalPaymentAmount("111.13");
                ((EppTierDAO) packaegDAO.getEppTierList().get(0)).setInstallAmount("111.11");
                returnDetailDAO.setEppPackage(packaegDAO);
                returnDetailDAO.setEPP(true);
            }
            returnDetailDAO.setEPP(detailDAO.isEPP());

            // Test the Refund feature
            List<RefundTransactionDetailDAO> refundDetails = new ArrayList<RefundTransactionDetailDAO>();

            // Every detail gets the same two fixed refund entries. Only the application label,
            // masked PAN and card type come from the looked-up transaction.
            RefundTransactionDetailDAO tmpRefundTx = new RefundTransactionDetailDAO();
            tmpRefundTx.setBatchNo("111111");
            tmpRefundTx.setTransactionStatus(100);
            tmpRefundTx.setTransactionDate("Thursday, 23/05/2013");
            tmpRefundTx.setTransactionID("111111");
            tmpRefundTx.setAmountAuthorized("0.88");
            tmpRefundTx.setApplicationLabel(detailDAO.getApplicationLabel());
            tmpRefundTx.setMaskedPAN(detailDAO.getMaskedPAN());
            tmpRefundTx.setCardType(detailDAO.getCardType());
            tmpRefundTx.setApprovalCode("307308");
            tmpRefundTx.setInvoiceNumber("111111");
            refundDetails.add(tmpRefundTx);

            tmpRefundTx = new RefundTransactionDetailDAO();
            tmpRefundTx.setBatchNo("111111");
            tmpRefundTx.setTransactionStatus(100);
            tmpRefundTx.setTransactionDate("Thursday, 23/05/2013");
            tmpRefundTx.setTransactionID("111111");
            tmpRefundTx.setAmountAuthorized("3.50");
            tmpRefundTx.setApplicationLabel(detailDAO.getApplicationLabel());
            tmpRefundTx.setMaskedPAN(detailDAO.getMaskedPAN());
            tmpRefundTx.setCardType(detailDAO.getCardType());
            tmpRefundTx.setApprovalCode("307308");
            tmpRefundTx.setInvoiceNumber("111111");
            refundDetails.add(tmpRefundTx);

            returnDetailDAO.setRefundTransactionList(refundDetails);

            // The pre-auth flag is copied first, so a flagged transaction without sales info still
            // reports isPreAuth but carries no PreAuthSalesInfoDAO.
            returnDetailDAO.setPreAuth(detailDAO.isPreAuth());


            // Test the pre-auth data
            if (detailDAO.isPreAuth() && detailDAO.getPreAuthSalesInfo() != null) {
                // A new info object is built rather than passing the stored one on, and its date
                // is reformatted the same way as the transaction date above.
                PreAuthSalesInfoDAO preAuthSalesInfoDAO = new PreAuthSalesInfoDAO();
                preAuthSalesInfoDAO.setPreAuthTransactionTime(detailDAO.getPreAuthSalesInfo().getPreAuthTransactionTime());
                preAuthSalesInfoDAO.setPreAuthAmount(detailDAO.getPreAuthSalesInfo().getPreAuthAmount());

                preAuthSalesInfoDAO.setPreAuthSalesDescription(detailDAO.getPreAuthSalesInfo().getPreAuthSalesDescription());

                try {
                    sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
                    _t = sdf.parse(detailDAO.getPreAuthSalesInfo().getPreAuthTransactionDate());
                    sdf = new SimpleDateFormat("EEEE, dd/MM/yyyy", Locale.US);
                    preAuthSalesInfoDAO.setPreAuthTransactionDate(sdf.format(_t));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                returnDetailDAO.setPreAuthSalesInfo(preAuthSalesInfoDAO);
                returnDetailDAO.setPreAuth(true);
            }


            returnDAO.setCanVoid(true);
            returnDAO.setCanRefund(true);
            returnDAO.setTransactionID(detailDAO.getTransactionID());
            returnDAO.setTransactionDetail(returnDetailDAO);

            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return returnDAO;
    }


    /**
     * Returns a new list on each call, so callers may change it freely.
     */
    private List<String> getTestIdentifiers() {
        ArrayList<String> identifiers = new ArrayList<String>();

        identifiers.add("123456789012345");
        identifiers.add("987654321098765");

        return identifiers;
    }


    /**
     * Lists every cached settlement whatever page is requested. Items per page and the paging
     * number are only echoed back, and hasMore is always false. The order follows HashMap
     * iteration. Each cached entry must have a non-null settlement detail, or the getters below
     * throw.
     */
    private Object buildSettlementHistory(Object objRef) {
        SettlementHistoryDAO incomingRefundDAO = (SettlementHistoryDAO)objRef;
        SettlementHistoryDAO settlementHistoryDAO = new SettlementHistoryDAO();
        List<SettlementDAO> settlements = new ArrayList<SettlementDAO>();

        for (SettlementDetailDAO setDAO : settlementDetailCache.values()) {
            SettlementDAO stleDAO = new SettlementDAO();
            stleDAO.setSettlementID(setDAO.getSettlementID());
            stleDAO.setMid(setDAO.getSettlementDetail().getMid());
            stleDAO.setSettlementDateTimeMilis(setDAO.getSettlementDetail().getSettlementDateTimeMilis());
            stleDAO.setTotalAmount(setDAO.getSettlementDetail().getTotalAmount());

            settlements.add(stleDAO);
        }


        try {
            settlementHistoryDAO.setItemsPerPage(incomingRefundDAO.getItemsPerPage());
            settlementHistoryDAO.setPagingNo(incomingRefundDAO.getPagingNo());
            Thread.sleep(500);
            settlementHistoryDAO.setHasMore(false);
            // A new list is set before filling, so the result never shares a list with the cache.
            settlementHistoryDAO.setSettlementList(new ArrayList<SettlementDAO>());
            settlementHistoryDAO.getSettlementList().addAll(settlements);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return settlementHistoryDAO;
    }


    /**
     * Returns a new list on each call, in fixed order.
     */
    private List<String> getTestMerchantIds() {
        ArrayList<String> merchantIds = new ArrayList<String>();

        merchantIds.add("50005143");
        merchantIds.add("50002685");
        merchantIds.add("50006684");
        merchantIds.add("51004322");
        merchantIds.add("51004321");
        merchantIds.add("51058631");
        merchantIds.add("51058636");

        return merchantIds;
    }


    /**
     * Looks up a settlement by its ID. It returns null when the ID is not cached, and the argument
     * must be a SettlementDetailDAO.
     */
    private Object findSettlement(Object objRef) {
        SettlementDetailDAO _tx = (SettlementDetailDAO)objRef;

        return settlementDetailCache.get(_tx.getSettlementID());
    }
}
