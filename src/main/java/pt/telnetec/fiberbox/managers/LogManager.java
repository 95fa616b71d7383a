package pt.telnetec.fiberbox.managers;

import java.util.ArrayList;
import java.util.List;

public class LogManager {

    private static final int LOG_LIST_SIZE = 100;
    private static List<String> latestLogs = new ArrayList<>();

    public static synchronized void log(String message) {
    }

    /**
     * Returns the shared static list itself, not a copy.
     */
    public static List<String> getLatestLogs() {
        return latestLogs;
    }
}
