package mtopsdk.common.util;

// Stand-in for the MTOP SDK (mtopsdk): string checks.

public class StringUtils {

    /** Not null, and not only whitespace. */
    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }
}
