package ace;

/** What the build's distribution channel changes: no channel of this build hides the store link. */
public class ChannelHelper {
    public static final ChannelHelper INSTANCE = new ChannelHelper();

    public boolean shouldHidePlayLink() {
        return false;
    }
}
