package my.com.elnefen.SSMobileAndroidUtilEngine.location;

public enum LocationProviderType {
    /** A fixed position, given with LocationServiceHandler.setSimulatedPosition. */
    LocationProviderTypeSimulate,
    /** The device's position from Android's LocationManager. */
    LocationProviderTypeGoogle
}
