package com.google.android.gms.measurement.internal;

/**
 * The measurement service whose listener MessageRouter's two-argument form holds (play-services
 * measurement is not a dependency); nothing is called on it.
 */
public final class AppMeasurementDynamiteService {
}
