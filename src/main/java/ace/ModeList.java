package ace;

/** The editor's language modes (highlighting); a mode is an id and a shown name. */
public class ModeList {
    public static class Mode {
        public final String id;
        public final String name;

        public Mode(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
