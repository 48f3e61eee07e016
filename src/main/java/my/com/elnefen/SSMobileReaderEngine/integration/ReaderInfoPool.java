package my.com.elnefen.SSMobileReaderEngine.integration;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import my.com.elnefen.SSMobileReaderEngine.integration.type.ReaderHandlerType;

/**
 * The {@link ReaderInfo} of each reader type the SDK drives with a reader application of its
 * own: the Bluetooth PIN pad ("FW BLUPAD55", reader type Lighthouse).
 */
public final class ReaderInfoPool {

    /**
     * The PIN pad application version this SDK works with.
     */
    static final String BLUEPAD_BINARY_VERSION = "1.0.0.0";

    private static final Map<ReaderHandlerType, ReaderInfo> POOL = new EnumMap<>(ReaderHandlerType.class);

    static {
        POOL.put(ReaderHandlerType.ReaderHandlerTypeLighthouse,
                new ReaderInfo(BLUEPAD_BINARY_VERSION, false, new ArrayList<String>()));
    }

    private ReaderInfoPool() {
    }

    /**
     * The reader's info, or null for a reader type without one (or null).
     */
    public static ReaderInfo readerInfoForType(ReaderHandlerType type) {
        return type == null ? null : POOL.get(type);
    }
}
