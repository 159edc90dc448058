package nz.mega.sdk;

/** Stand-in for the MEGA SDK (not served): one request and what it returns. */
public class MegaRequest {
    /** A login, by password or by session; other requests have type 0 here. */
    public static final int TYPE_LOGIN = 1;

    private final int type;
    String link;
    String file;
    MegaAccountDetails megaAccountDetails;

    MegaRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The public link of an exported node. */
    public String getLink() {
        return link;
    }

    /** The local file a thumbnail was written to. */
    public String getFile() {
        return file;
    }

    public MegaAccountDetails getMegaAccountDetails() {
        return megaAccountDetails;
    }
}
