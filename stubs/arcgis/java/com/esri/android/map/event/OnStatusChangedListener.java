// Plain stand-in for the ArcGIS Runtime: told when a map or layer changes status.
package com.esri.android.map.event;

public interface OnStatusChangedListener {

    enum STATUS {
        /**
         * ArcGIS has more statuses; fromInt gives null for them here.
         */
        INITIALIZED(0), INITIALIZATION_FAILED(-1000);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        /** The status of the given value, or null. */
        public static STATUS fromInt(int value) {
            for (STATUS s : values())
                if (s.value == value)
                    return s;
            return null;
        }
    }
}
