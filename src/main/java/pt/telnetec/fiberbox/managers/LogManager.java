/*
 * Holds the most recent log messages in a shared static list and drops the oldest entry once more
 * than LOG_LIST_SIZE have been added. log is synchronized, so concurrent callers append one at a
 * time.
 */
package pt.telnetec.fiberbox.managers;

import java.util.ArrayList;
import java.util.List;

public class LogManager {

    private static final int LOG_LIST_SIZE = 100;
    private static List<String> latestLogs = new ArrayList<>();

    public static synchronized void log(String message) {
        // Keeps the latest LOG_LIST_SIZE messages, oldest first.
        latestLogs.add(message);
        if (latestLogs.size() > LOG_LIST_SIZE) {
            latestLogs.remove(0);
        }
    }

    public static List<String> getLatestLogs() {
        return latestLogs;
    }
}
