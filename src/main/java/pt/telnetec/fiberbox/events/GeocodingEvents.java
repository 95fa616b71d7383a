/*
 * Groups the request and reply of an address lookup by position: a Request carries a latitude and
 * longitude, and a Response carries that pair back with the address found.
 */
package pt.telnetec.fiberbox.events;

public class GeocodingEvents {

    /**
     * Private so the outer class is never instantiated; only its nested types are used.
     */
    private GeocodingEvents() {
    }

    /**
     * Asks for the address of a position.
     */
    public static class Request {
        /**
         * Set only in the constructor; no setters exist.
         */
        private double latitude;
        private double longitude;

        public Request(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * The address found for the requested position, which it carries back.
     */
    public static class Response {
        private double latitude;
        private double longitude;
        private String address;

        public Response(double latitude, double longitude, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }
    }
}
