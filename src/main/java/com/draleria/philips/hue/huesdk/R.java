package com.draleria.philips.hue.huesdk;

/**
 * {@link R} contains references to resources that are included in the application.
 */
public final class R {

    // Suppress default constructor to ensure non-instantiability.
    private R() {
    }

    /**
     * {@link R.string} contains references to string resources.
     */
    public static final class string {

        // Suppress default constructor to ensure non-instantiability.
        private string() {
        }

        public static final int app_name = 0x7f0f003f;

    }

}
