package ace;

/** The line a running scan shows under its progress (the app it is at). */
public class ProgressMessages {
    private static volatile String message;

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String text) {
        message = text;
    }

    public static void reset() {
        message = null;
    }
}
