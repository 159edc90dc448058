package ace;

import com.misadex.ads.source.SourceType;

/** A loaded native ad, of one ad network. No ad SDK is linked, so none is ever loaded. */
public interface AdSource {
    SourceType getSourceType();
}
