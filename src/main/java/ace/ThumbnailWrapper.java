package ace;

import android.widget.ImageView;

/** A request handed on as another one: it draws what the wrapped request draws. */
public class ThumbnailWrapper extends ThumbnailRequest {
    private final ThumbnailRequest request;

    public ThumbnailWrapper(ThumbnailRequest request) {
        super(request.path);
        this.request = request;
    }

    @Override
    protected void draw(ImageView view) {
        request.draw(view);
    }
}
