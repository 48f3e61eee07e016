package my.com.elnefen.SSMobileMPOSCore.util;

/**
 * Counts failed chip reads of the current card; after MAX_CHIP_FAILURES of them, the card may
 * be swiped instead (magnetic stripe fallback).
 */
public final class CoreFallBackHandler {
    private static final int MAX_CHIP_FAILURES = 3;
    private static CoreFallBackHandler instance;
    private int fallBackToMagneticStripeCounter;

    private CoreFallBackHandler() { }

    public static synchronized CoreFallBackHandler getInstance() {
        if (instance == null) instance = new CoreFallBackHandler();
        return instance;
    }

    public synchronized void addFallBackToMagneticStripeCounter() {
        fallBackToMagneticStripeCounter++;
    }

    public synchronized boolean isFallBackToMagneticStripeAllowed() {
        return fallBackToMagneticStripeCounter >= MAX_CHIP_FAILURES;
    }

    public synchronized void resetFallBackCounters() {
        fallBackToMagneticStripeCounter = 0;
    }
}
