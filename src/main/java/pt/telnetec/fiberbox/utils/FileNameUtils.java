package pt.telnetec.fiberbox.utils;

public class FileNameUtils {

    /**
     * The upload name of a local picture: the user id and the current time in front of the file
     * name, so two users or two uploads of the same name never collide on the server. Any '/' is
     * dropped.
     */
    public static String makeFilenameUnique(String fileName, String userId) {
        String unique = userId + "_" + System.currentTimeMillis() + "_" + fileName;
        return unique.replace("/", "");
    }
}
