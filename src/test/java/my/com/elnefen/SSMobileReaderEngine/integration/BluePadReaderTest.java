/*
 * Drives the PIN pad reader path over a simulated Bluetooth link. A TestPinPad peer answers each
 * written frame, the reader handler connects to a shadowed device, and a dynamic proxy records
 * reader callbacks in a queue. The tests cover the connect handshake passing or failing, a swiped
 * track that travels from a split event frame to the magstripe payment service, a reply that
 * follows an event frame, and PIN entry. Each test starts from a freshly initialised core with no
 * reader set, and the peer is detached afterwards.
 */
package my.com.elnefen.SSMobileReaderEngine.integration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.com.elnefen.SSMobileMPOSCore.SSMobileMPOSCore;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.PaymentModeType;
import my.com.elnefen.SSMobileMPOSCore.common.SSMobileCoreEnumType.ServiceType;
import my.com.elnefen.SSMobileMPOSCore.common.constants.SessionStore;
import my.com.elnefen.SSMobileMPOSCore.service.SSMobileMPOSCorePaymentServiceHandlerListener;
import my.com.elnefen.SSMobileMPOSCore.service.core.MPOSServiceLauncher;
import my.com.elnefen.SSMobileMPOSCore.service.dao.modelDAO.LoginModelDAO;
import my.com.elnefen.SSMobileMPOSCore.service.dao.payment.PaymentMagStripeDAO;
import my.com.elnefen.SSMobileMPOSCore.util.CoreApplicationVO;
import my.com.elnefen.SSMobileUtilEngine.exception.SSError;
import my.com.elnefen.SSMobileReaderEngine.integration.VO.PinVerificationVO;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.BluePadReader2;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.IReader;
import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;
import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;
import my.com.elnefen.configuration.ConfigurationTarget;
import my.com.elnefen.configuration.internal.ConfigurationImpl;

@RunWith(RobolectricTestRunner.class)
public class BluePadReaderTest {

    /**
     * JUnit 4 builds a new test object for each test method, so a pad whose answerChallenge was
     * turned off does not carry over into another test.
     */
    private final TestPinPad pad = new TestPinPad();
    /** What the reader tells the app: callback name, then its data argument if any. */
    private final LinkedBlockingQueue<Object> readerEvents = new LinkedBlockingQueue<>();

    @Before
    public void attachPad() {
        // The host is not simulated here; the swipe test calls initCore again with simulation on
        // before it logs in.
        initCore(false);
        BluetoothHandlerManager.getInstance().setPeer(pad);
        // Clears any reader left from an earlier test, so getReaderType reflects only what this
        // test's connect sets up.
        ReaderHandler.getInstance().setReader(null);
        // Every delegate call is queued by method name. For the magstripe-data and
        // connection-failure callbacks, the second argument (the track bytes or the error) is
        // queued right after the name, which is what nextEvent returns.
        ReaderHandler.getInstance().setReaderDelegate((IReader.ReaderDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IReader.ReaderDelegate.class}, (proxy, method, args) -> {
                    readerEvents.add(method.getName());
                    if (method.getName().equals("baseReaderTypeHandlerDidReceiveMagStripeData")
                            || method.getName().equals("baseReaderTypeHandlerDidConnectionFailedWithError"))
                        readerEvents.add(args[1]);
                    return null;
                }));
    }

    /** The core's settings, with the host simulated or not; card data travel encrypted. */
    private static void initCore(boolean simulate) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("SIMULATE_MODE", simulate);
        settings.put("SERVER_IP", "http://127.0.0.1");
        settings.put("SERVER_PORT", 8443);
        settings.put("COUPON_SERVER_IP", "http://127.0.0.1:8443");
        settings.put("CHECK_DEVICE_MANDATORY", true);
        settings.put("ENABLE_SERVICE_ENCRYPTION", false);
        settings.put("ENABLE_SERVICE_STATELESS", false);
        settings.put("ENABLE_APDU_ENCRYPTION", true);
        settings.put("ENABLE_PERFORMANCE_ANALYSIS", false);
        settings.put("ENABLE_READER_ONBOARD_KERNEL_PAYMENT_V2", true);
        settings.put("READER_ONBOARD_KERNEL_CONFIGURATION", 0);
        settings.put("APPLICATION_IDENTIFIER", 0);
        settings.put("DATETIME_FORMAT", "dd/MM/yyyy HH:mm:ss");
        settings.put("HTTP_TIMEOUT_INTERVAL", 2000);
        SSMobileMPOSCore.init(RuntimeEnvironment.getApplication(), new ConfigurationImpl(ConfigurationTarget.development, settings));
    }

    @After
    public void detachPad() {
        // Unhooks this pad so frames written after the test do not reach it.
        BluetoothHandlerManager.getInstance().setPeer(null);
    }

    private void connect(String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName(name);
        ReaderHandler.getInstance().connectBlueToothDevice(device);
    }

    /**
     * Skips queued entries until the given callback name, then returns the entry after it, which
     * is that callback's data argument. Each poll waits up to five seconds. It returns null if the
     * name never arrives or nothing follows it. This is only meaningful for the two callbacks the
     * proxy records data for; for any other it would return the next callback's name.
     */
    private Object nextEvent(String name) throws InterruptedException {
        Object event;
        do {
            event = readerEvents.poll(5, TimeUnit.SECONDS);
        } while (event != null && !name.equals(event));
        return event == null ? null : readerEvents.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void pinPadThatPassesTheHandshakeBecomesTheReaderInUse() {
        // By default the pad answers the device-info query and the handshake challenge correctly.
        connect("PP1 000123");

        assertEquals(ReaderHandlerType.ReaderHandlerTypeLighthouse, ReaderHandler.getInstance().getReaderType());
        assertEquals("PP1000123", ReaderHandler.getInstance().getSerialNumber());
        // Polled without waiting, so the connected callback must already be queued when connect
        // returns.
        assertEquals("baseReaderTypeHandlerDidConnected", readerEvents.poll());
    }

    @Test
    public void pinPadThatFailsTheHandshakeIsDropped() throws Exception {
        // Only one bit of the challenge digest is flipped, so the handshake answer is wrong while
        // every other reply stays the same.
        pad.answerChallenge = false;
        connect("PP1 000123");

        // The failure callback's data argument is "-1". Afterwards the handler holds no reader
        // type and no Bluetooth device.
        assertEquals("-1", nextEvent("baseReaderTypeHandlerDidConnectionFailedWithError"));
        assertNull(ReaderHandler.getInstance().getReaderType());
        assertNull(BluetoothHandlerManager.getInstance().getBluetoothDevice());
    }

    @Test
    public void swipedCardReachesTheMagstripePaymentHandlerAsCardData() throws Exception {
        // Re-initialised with the host simulated, so the login and payment below complete without
        // a server.
        initCore(true);
        SessionStore.sharedInstance().setUserID("merchant01");
        CoreApplicationVO.getInstance().setPaymentModeID(PaymentModeType.PaymentModeTypeCardOneTimePayment.getModeId());
        LoginModelDAO login = new LoginModelDAO();
        login.setUserID("merchant01");
        login.setUserPIN("111111");
        // Logs in first; run turns an error outcome into an assertion failure.
        run(ServiceType.ServiceTypeLogin, login);
        connect("PP1 000123");
        // The same amount as the payment's "1000" below, zero-padded to twelve digits.
        BluePadReader2.getInstance().waitForCard(RuntimeEnvironment.getApplication(), "000000001000");
        byte[] track = ";5412750000001234=25121011234?".getBytes(StandardCharsets.US_ASCII);
        // Ten KSN bytes, which the test later expects back as the upper-case hex string
        // "FFFF0123456789000007", one pair of digits per byte.
        byte[] ksn = {(byte) 0xFF, (byte) 0xFF, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, 0, 0, 0x07};
        // an event frame comes before the reply to the read-track command
        pad.reply(0x34, 0x10, TestPinPad.concat(TestPinPad.eventFrame(69, new byte[0]),
                TestPinPad.replyFrame(0, TestPinPad.concat(track, ksn))));

        // the magstripe event arrives cut in two, as Bluetooth LE delivers it
        byte[] swipe = TestPinPad.eventFrame(6, new byte[]{1});
        // The first three bytes are only the start byte, the event and the status. The length,
        // data and check byte come in the second write, so the reader has to hold a partial frame
        // until the rest arrives.
        BluetoothHandlerManager.getInstance().receive(Arrays.copyOf(swipe, 3));
        BluetoothHandlerManager.getInstance().receive(Arrays.copyOfRange(swipe, 3, swipe.length));
        // Returns the track bytes that were passed to the magstripe callback.
        byte[] swiped = (byte[]) nextEvent("baseReaderTypeHandlerDidReceiveMagStripeData");
        assertArrayEquals(track, swiped);

        // the app starts the magstripe payment with the swiped track
        PaymentMagStripeDAO payment = new PaymentMagStripeDAO();
        // The track is ASCII, so turning it into a String keeps it byte for byte.
        payment.setMagstripeData(new String(swiped, StandardCharsets.US_ASCII));
        payment.setAmount("1000");
        payment.setReferenceNo("REF-M1");
        PaymentMagStripeDAO paid = (PaymentMagStripeDAO) run(ServiceType.ServiceTypePaymentMagStripe, payment);

        // The track's card number has sixteen digits; the first twelve come back masked and only
        // 1234 stays.
        assertEquals("************1234", paid.getAppResult().getPan());
        // the handler sent the reader's magstripe KSN with the card data
        assertEquals("FFFF0123456789000007", payment.getKSN());
    }

    /**
     * Starts a service and pumps the main looper, polling in 50 ms steps for up to ten seconds
     * until the listener reports a result or an error. The proxy queues the second argument of
     * either callback. An SSError fails the test with its code and message; any other object is
     * returned. With no outcome in time, the test fails.
     */
    private Object run(ServiceType type, Object data) throws Exception {
        LinkedBlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        MPOSServiceLauncher.getInstance().startService(RuntimeEnvironment.getApplication(), type, data,
                (SSMobileMPOSCorePaymentServiceHandlerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{SSMobileMPOSCorePaymentServiceHandlerListener.class}, (proxy, method, args) -> {
                            if (method.getName().equals("coreServiceHandlerOnResult") || method.getName().equals("coreServiceHandlerOnError"))
                                outcomes.add(args[1]);
                            return null;
                        }), false);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Idling runs the work the service posted to the main looper; without it, a callback
            // delivered there would never be queued.
            shadowOf(Looper.getMainLooper()).idle();
            Object outcome = outcomes.poll(50, TimeUnit.MILLISECONDS);
            if (outcome instanceof SSError)
                throw new AssertionError(type + " failed: " + ((SSError) outcome).getCode() + " " + ((SSError) outcome).getMessage());
            if (outcome != null)
                return outcome;
        }
        throw new AssertionError(type + " gave no outcome");
    }

    @Test
    public void replyAfterAnEventFrameWithDataIsRead() {
        connect("PP1 000123");
        // The reply to command 0x31, sub-command 0x0E, is an event frame with three data bytes
        // followed by the real reply, so the reader has to skip the whole event frame, data
        // included.
        pad.reply(0x31, 0x0E, TestPinPad.concat(TestPinPad.eventFrame(69, new byte[]{1, 2, 3}),
                TestPinPad.replyFrame(0, new byte[]{0x11, 0x22, 0x33, 0x44})));

        // Only the first three of the four reply data bytes come back as the key check value.
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33}, BluePadReader2.getInstance().getPINKeyCheckValue(0));
    }

    @Test
    public void pinEnteredOnThePadReachesThePinVerificationEvent() throws Exception {
        connect("PP1 000123");
        byte[] pinBlock = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
        // The PIN block is set as the reply to command 0x35, sub-command 0x0C.
        pad.reply(0x35, 0x0C, TestPinPad.replyFrame(0, pinBlock));
        LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        PinVerificationVO pin = new PinVerificationVO();
        pin.setPinVerificationType(1);
        pin.setPinVerificationData("0412AC89ABCDEF67");

        // Success queues the block and then the bypass flag, while failure queues an int error
        // code, so the asserts below can tell from the queued types which callback ran.
        ReaderHandler.getInstance().processDoPinVerification(pin, false, new ReaderHandler.ReaderHandlerPinVerificationEvent() {
            public void pinVerificationDidReceivedResponse(byte[] block, boolean bypassed) {
                answers.add(block);
                answers.add(bypassed);
            }

            public void pinVerificationDidFailedWithError(int errorCode) {
                answers.add(errorCode);
            }
        });

        // the pad is polled for the PIN two seconds after the prompt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits up to five seconds, as the answer may be queued from another thread.
        assertArrayEquals(pinBlock, (byte[]) answers.poll(5, TimeUnit.SECONDS));
        // Polled without waiting, since the flag is queued right after the block.
        assertEquals(false, answers.poll());
    }
}
