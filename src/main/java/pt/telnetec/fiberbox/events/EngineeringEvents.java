/*
 * Defines a request event that bundles a working area, its chamber cables and a chamber id, and a
 * response event that reports the outcome for that chamber. A response is built in one of two
 * ways: as a rule result with an index and a success flag, or as a new pipe id, which marks
 * success with no rule attached.
 */
package pt.telnetec.fiberbox.events;

import java.util.List;

import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.responses.WorkingArea;

public class EngineeringEvents {


    private EngineeringEvents() {
    }


    public static class Response {
        private int chamberId;
        private int ruleIndex;
        private boolean success;

        /**
         * Set only by the pipe-id constructor and left null for rule results.
         */
        private String pipeId;

        public Response(int chamberId, int ruleIndex, boolean success) {
            this.chamberId = chamberId;
            this.ruleIndex = ruleIndex;
            this.success = success;
        }

        /**
         * In the pipe-id form, ruleIndex is set to -1 as the no-rule marker and success is forced
         * to true. The other constructor leaves pipeId null, so a non-null pipe id tells this form
         * apart.
         */
        public Response(int chamberId, String  newPipeId) {
            this.chamberId = chamberId;
            this.pipeId = newPipeId;
            this.ruleIndex = -1;
            this.success = true;
        }

        public int getChamberId() {
            return chamberId;
        }

        public int getRuleIndex() {
            return ruleIndex;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getPipeId() {
            return pipeId;
        }
    }


    public static class Request {
        private WorkingArea workingArea;
        private List<ChamberCable> cables;
        private int chamberId;

        public Request(WorkingArea workingArea, List<ChamberCable> cables, int chamberId) {
            this.workingArea = workingArea;
            this.cables = cables;
            this.chamberId = chamberId;
        }

        public WorkingArea getWorkingArea() {
            return this.workingArea;
        }

        public List<ChamberCable> getCables() {
            return cables;
        }

        public int getChamberId() {
            return chamberId;
        }
    }


}
