/*
 * Groups the event types for configuration updates: an empty request marker, a progress event with
 * the count of working areas still missing, and a finish event with a success flag and an int
 * error value.
 */
package pt.telnetec.fiberbox.events;

public class ConfigurationEvents {

    private ConfigurationEvents() {
    }

    /**
     * Event to request an update of the offline areas
     */
    public static class UpdateOfflineAreasRequest {
    }

    public static class ConfigurationProgress {
        private int missingWorkingAreas;

        public ConfigurationProgress(int missingWorkingAreas) {
            this.missingWorkingAreas = missingWorkingAreas;
        }

        public int getMissingWorkingAreas() {
            return missingWorkingAreas;
        }
    }

    public static class ConfigurationFinished {
        private boolean success;
        /**
         * Stored as an int rather than as message text, and set independently of the success flag.
         */
        private int errorMsg;

        public ConfigurationFinished(boolean success, int errorMsg) {
            this.success = success;
            this.errorMsg = errorMsg;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getErrorMsg() {
            return errorMsg;
        }
    }
}
