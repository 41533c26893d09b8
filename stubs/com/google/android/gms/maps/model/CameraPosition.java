/*
 * Stand-in for Google Maps' CameraPosition and its Builder. The GoogleMap stand-in draws nothing,
 * so of tilt and bearing nothing is kept.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private LatLng target;
        private float zoom;

        public Builder target(LatLng location) {
            target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            // Builds even with a null target, where Google Maps throws.
            return new CameraPosition(target, zoom);
        }
    }
}
