/*
 * Checks, with JUnit assertions, helpers the payment code relies on: card-number masking, turning
 * cents into display amounts, packed BCD amount encoding, and the MD5 that signs a payment reply.
 */
package my.com.elnefen.SSMobileUtilEngine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.ConfirmPaymentDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;

public class StringFormatUtilTest {
    @Test
    public void cardNumbersAreMasked() {
        // With 0 leading and 4 trailing digits kept, the 16-digit number gets 12 mask characters;
        // keeping 6 and 4 masks only the middle 6.
        assertEquals("************1111", StringFormatUtil.formatCardNo("4111111111111111", 0, 4, '*'));
        assertEquals("411111******1111", StringFormatUtil.formatCardNo("4111111111111111", 6, 4, '*'));
        // A number no longer than the digits kept comes back unmasked, and null input gives null.
        assertEquals("1234", StringFormatUtil.formatCardNo("1234", 0, 4, '*'));
        assertNull(StringFormatUtil.formatCardNo(null, 0, 4, '*'));
    }

    @Test
    public void amountsInCentsAreShownWithTwoDecimals() {
        // Digits without a point are read as cents, so 1050 becomes 10.50 and 5 is padded to 0.05;
        // a value that already has a point comes back unchanged.
        assertEquals("10.50", SSMobileMPOSCoreUtil.getDisplayAmount("1050"));
        assertEquals("0.05", SSMobileMPOSCoreUtil.getDisplayAmount("5"));
        assertEquals("12.5", SSMobileMPOSCoreUtil.getDisplayAmount("12.5"));
    }

    @Test
    public void amountsAreEncodedAsPackedBcd() {
        // Each decimal digit takes one nibble and the result fills 6 bytes, so 2500 is left-padded
        // with zeros to 12 hex digits.
        assertEquals("000000002500", my.com.elnefen.SSMobileUtilEngine.codec.HexUtil.encodeToString(ByteUtil.DecToBCDArray(2500, 6)));
        assertEquals("000000012345", my.com.elnefen.SSMobileUtilEngine.codec.HexUtil.encodeToString(ByteUtil.DecToBCDArray(12345, 6)));
    }

    @Test
    public void replyMd5CoversEveryFieldButItself() {
        SSMobileMPOSCoreUtil util = SSMobileMPOSCoreUtil.getInstance();
        ConfirmPaymentDAO reply = new ConfirmPaymentDAO();
        reply.setTransactionID("T1");
        // The hash is made before the MD5 field is set, yet the check passes, so validation leaves
        // that field out; null means a match, and a changed transaction ID gives a non-null
        // result.
        reply.setMD5Hash(util.generateMD5(reply));

        assertNull(util.validateMD5WithResponse(reply, reply.getMD5Hash()));
        reply.setTransactionID("T2");
        assertNotNull(util.validateMD5WithResponse(reply, reply.getMD5Hash()));
    }
}
