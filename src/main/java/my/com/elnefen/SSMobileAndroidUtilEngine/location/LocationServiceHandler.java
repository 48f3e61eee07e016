/*
 * Keeps at most one handler per provider type in a static map and shares the app context and the
 * simulated coordinates across all of them. For the simulated type, each start builds a fresh
 * position from the stored coordinates and registers no listener. For the other type, each start
 * asks LocationManager to call back on the main thread, and those callbacks replace the last
 * position. init must run before the Android provider can start, and setSimulatedPosition must run
 * before the simulated start it should affect.
 */
package my.com.elnefen.SSMobileAndroidUtilEngine.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

/**
 * One handler per provider type. The simulated one reports the position set with
 * setSimulatedPosition; the other one asks Android's LocationManager (network, then GPS).
 */
public final class LocationServiceHandler implements LocationListener {
    /**
     * Filled lazily by getInstance and never cleared, so each type keeps the same handler for the
     * life of the process.
     */
    private static final Map<LocationProviderType, LocationServiceHandler> INSTANCES = new EnumMap<>(LocationProviderType.class);
    private static Context context;
    /**
     * These are read only when a simulated handler starts, so a later setSimulatedPosition shows
     * up only after the next start; they stay 0.0 until first set.
     */
    private static double simulatedLatitude;
    private static double simulatedLongitude;
    private static double simulatedAltitude;

    private final LocationProviderType type;
    private Location lastLocation;
    /**
     * True only while repeating updates are registered, so a second start does not register the
     * listener twice; a single update leaves it false.
     */
    private boolean updating;

    private LocationServiceHandler(LocationProviderType type) {
        this.type = type;
    }

    /**
     * Synchronized so that two threads asking for the same type get one handler, not two.
     */
    public static synchronized LocationServiceHandler getInstance(LocationProviderType type) {
        LocationServiceHandler handler = INSTANCES.get(type);
        if (handler == null) {
            handler = new LocationServiceHandler(type);
            INSTANCES.put(type, handler);
        }
        return handler;
    }

    /** The app context the Android provider uses. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setSimulatedPosition(double latitude, double longitude, double altitude) {
        simulatedLatitude = latitude;
        simulatedLongitude = longitude;
        simulatedAltitude = altitude;
    }

    /**
     * Starts listening for positions; {@code singleUpdate} stops after the first one. Without
     * location permission or provider, the last known position stays null.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates(boolean singleUpdate) {
        // Each call replaces lastLocation with a new Location stamped with the current time.
        if (type == LocationProviderType.LocationProviderTypeSimulate) {
            Location location = new Location("simulate");
            location.setLatitude(simulatedLatitude);
            location.setLongitude(simulatedLongitude);
            location.setAltitude(simulatedAltitude);
            location.setTime(System.currentTimeMillis());
            lastLocation = location;
            return;
        }
        // Without init, or while repeating updates run, the call does nothing.
        if (context == null || updating) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return;
        // Network is tried first, and the loop returns after the first provider that registers, so
        // GPS is used only when network is disabled or throws.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider)) continue;
                Location known = manager.getLastKnownLocation(provider);
                // A cached fix only fills an empty lastLocation, so it never replaces a newer fix
                // from a callback.
                if (known != null && lastLocation == null) lastLocation = known;
                // Callbacks arrive on the main looper; repeating mode asks for a fix every 60000
                // ms (one minute) with no minimum distance.
                if (singleUpdate) manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                else manager.requestLocationUpdates(provider, 60000L, 0f, this, Looper.getMainLooper());
                updating = !singleUpdate;
                return;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: try the next one
            }
        }
    }

    /**
     * Removes this listener from LocationManager but keeps lastLocation, so getLastLocation still
     * returns the last fix.
     */
    public void stopLocationUpdates() {
        if (context != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) manager.removeUpdates(this);
        }
        updating = false;
    }

    /** The latest position, or null when none is known yet. */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix from any provider replaces the previous one.
        lastLocation = location;
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
    @Override public void onProviderEnabled(String provider) { }
    @Override public void onProviderDisabled(String provider) { }
}
