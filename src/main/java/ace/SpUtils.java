package ace;

import android.content.Context;
import android.util.TypedValue;

public class SpUtils {
    /** Scaled pixels (text sizes) to pixels on the context's screen. */
    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
