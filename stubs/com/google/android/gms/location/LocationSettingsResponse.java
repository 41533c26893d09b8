/*
 * Stand-in for Google Play services' LocationSettingsResponse: the settings were met.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
