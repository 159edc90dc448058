package ace;

/** Told by the cast controller whether the remote player plays or is getting ready. */
public interface CastPlayListener {
    void onPlaying(long seconds);

    void onPreparing();
}
