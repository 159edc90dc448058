/*
 * Holds one banner's id and title and builds a plain TextView showing the title. Each call to
 * createView makes a new view, and a tap on it goes to the click listener.
 */
package ace;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** One banner of the rotating BannerAdView: its id and a view showing its title. */
public class BannerAd {
    public interface ClickListener {
        void onClick(View view, String trackingHosts);
    }

    private final String id;
    private final String title;
    private ClickListener clickListener;

    public BannerAd(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(title);
        // The listener is read when the tap happens, so one set after createView still gets it;
        // with none set, the tap does nothing.
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                // No tracking hosts are passed: the second argument is always null.
                clickListener.onClick(v, null);
            }
        });
        return view;
    }
}
