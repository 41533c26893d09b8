/*
 * Stand-in for Google Maps' BitmapDescriptor, a marker's icon. The GoogleMap stand-in draws no
 * icons, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
