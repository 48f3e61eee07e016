/*
 * Checks that reversal transaction ids written through the core utility can be read back from the
 * session store and from shared preferences, and that the utility's remove calls clear them. It
 * also checks that logged events are stored as an array under the key the storage data handler
 * reports, and are gone after a storage reset. Both tests run under Robolectric, so the
 * preferences are backed by the test application, which setUp hands to StorageUtil before each
 * test.
 */
package my.com.elnefen.SSMobileMPOSCore.common.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.com.elnefen.SSMobileAndroidUtilEngine.common.StorageUtil;
import my.com.elnefen.SSMobileMPOSCore.internal.storage.StorageDataHandler;
import my.com.elnefen.SSMobileMPOSCore.service.dao.EventDAO;
import my.com.elnefen.SSMobileMPOSCore.util.SSMobileMPOSCoreUtil;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    @Before
    public void setUp() {
        // Runs before each test so every preference read and write below works against the
        // Robolectric application context.
        StorageUtil.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reversalIdsAreKeptUntilCleared() {
        SSMobileMPOSCoreUtil util = SSMobileMPOSCoreUtil.getInstance();
        SessionStore store = SessionStore.sharedInstance();
        util.addTransactionIntoReversal("S1");
        util.addTransactionIntoRefundReversal("R1");
        util.addTransactionIntoVoidReversal("V1");
        util.addTransactionIntoVoidRefundReversal("VR1");
        store.setSalesCompletionReversalTrxId("SC1");

        assertEquals("S1", store.getSalesReversalTrxId());
        assertEquals("VR1", store.getVoidRefundReversalTrxId());
        // kept in storage, so a restarted app still sees them
        assertEquals("R1", StorageUtil.SharedPreferences.getString("SHARED_PREFERENCES_REFUND_REVERSAL", "KEY_REFUND_REVERSAL_TRX_ID"));

        // Only the sales slot is cleared here: the refund id set above still reads back as "R1"
        // right after.
        util.removeTransactionFromReversal();
        assertNull(store.getSalesReversalTrxId());
        assertEquals("R1", store.getRefundReversalTrxId());

        // Empties every reversal slot set above, including the sales-completion id that was set
        // directly on the store, and the stored preference entries as well.
        util.removeAllReversalKeyValues();
        assertNull(store.getRefundReversalTrxId());
        assertNull(store.getVoidReversalTrxId());
        assertNull(store.getVoidRefundReversalTrxId());
        assertNull(store.getSalesCompletionReversalTrxId());
        assertNull(StorageUtil.SharedPreferences.getString("SHARED_PREFERENCES_VOID_REVERSAL", "KEY_VOID_REVERSAL_TRX_ID"));
    }

    @Test
    public void eventLogIsStoredUnderTheUserDataKey() throws Exception {
        EventDAO first = new EventDAO();
        first.setCode("00");
        SSMobileMPOSCoreUtil.getInstance().addEvent(first);
        SSMobileMPOSCoreUtil.getInstance().addEvent(new EventDAO());
        String key = StorageDataHandler.sharedInstance().getStoredUserDataKey();

        // Read back with the same key the handler reports, so the two added events come back in
        // the order added; the first is matched at index 0 by its timestamp.
        List<Object> stored = StorageUtil.SharedPreferences.getArrayObject("SHARED_PREFERENCES_EVENT", "KEY_EVENT_LOG", EventDAO.class.getName(), key);
        assertEquals(2, stored.size());
        assertEquals(first.getTimestamp(), ((EventDAO) stored.get(0)).getTimestamp());

        // After the reset the array is absent even when read with the key the handler gives after
        // the reset.
        StorageDataHandler.sharedInstance().resetStorage();
        assertNull(StorageUtil.SharedPreferences.getArrayObject("SHARED_PREFERENCES_EVENT", "KEY_EVENT_LOG", EventDAO.class.getName(),
                StorageDataHandler.sharedInstance().getStoredUserDataKey()));
    }
}
