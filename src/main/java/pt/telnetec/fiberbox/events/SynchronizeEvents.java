/*
 * Defines the events of a chamber synchronization: a request carrying the chambers to send, a
 * count of images still to upload, a progress event with done and total counts, and a finish event
 * with a success flag and an int error value.
 */
package pt.telnetec.fiberbox.events;

import java.util.List;

import pt.telnetec.fiberbox.data.objects.ChamberComplete;

/**
 * Synchronization events
 */
public class SynchronizeEvents {

    private SynchronizeEvents() {
    }

    public static class SynchronizeRequest {
        /**
         * The list reference is stored as given, so later changes the caller makes to it show
         * through getChambers.
         */
        private List<ChamberComplete> chambers;

        public SynchronizeRequest(List<ChamberComplete> chambers) {
            this.chambers = chambers;
        }

        public List<ChamberComplete> getChambers() {
            return chambers;
        }
    }

    /**
     * An update try result
     */
    public static class SynchronizeUpdated {
        private int missingImages;

        public SynchronizeUpdated(int missingImages) {
            this.missingImages = missingImages;
        }

        public int getMissingImages() {
            return missingImages;
        }
    }

    /**
     * Progress is kept as two raw counts, so any percentage is left to the receiver; for example,
     * 3 of 12 gives 25. A totalCount of zero must be checked before dividing.
     */
    public static class SynchronizeUpdateChambers {
        private int progressCount;
        private int totalCount;

        public SynchronizeUpdateChambers(int progressCount, int totalCount) {
            this.progressCount = progressCount;
            this.totalCount = totalCount;
        }

        public int getProgressCount() {
            return progressCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class SynchronizeFinished {
        private boolean success;
        /**
         * An int rather than message text, and it is returned by getErrorMsg, a name that differs
         * from the field's.
         */
        private int errorMessage;

        public SynchronizeFinished(boolean success, int errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getErrorMsg() {
            return errorMessage;
        }
    }
}
