package ace;

import android.graphics.drawable.Drawable;

import com.vallenix.fileexplorer.feature.cleaner.ui.viewholder.DetailFileViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Hands an app icon, once loaded, to the row that asked for it. */
public class AppIconCallback implements Function1<Drawable, Unit> {
    private final DetailFileViewHolder holder;

    public AppIconCallback(DetailFileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Unit invoke(Drawable drawable) {
        return DetailFileViewHolder.onAppIconLoaded(holder, drawable);
    }
}
