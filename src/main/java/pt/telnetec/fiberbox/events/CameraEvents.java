/*
 * Holds one immutable event that carries a created file both as a plain path string and as a Uri.
 * The constructor takes them in path, Uri order, which is the reverse of the field order.
 */
package pt.telnetec.fiberbox.events;

import android.net.Uri;

/**
 * Camera events, posted when a file is created
 */
public class CameraEvents {

    /**
     * The private constructor means the outer class only serves as a namespace for the event type.
     */
    private CameraEvents() {
    }

    public static class FileCreated {

        private final Uri pathUri;

        private final String path;

        public FileCreated(String path, Uri pathUri) {
            this.path = path;
            this.pathUri = pathUri;
        }

        public Uri getPathUri() {
            return pathUri;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return "FileCreated{" +
                    "path=" + path +
                    ", pathUri=" + pathUri +
                    '}';
        }
    }
}
