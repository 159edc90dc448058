package ace;

import android.app.Activity;
import android.view.View;

import com.vallenix.ex.file.manager.R;

/** The details of one file in DetailsDialog, with a "more" button for the details screen. */
public class PropertyView extends FileDetailsPanel {
    public PropertyView(Activity activity, FileObject file) {
        super(activity, file);
        initViews();
    }

    /** option: as DetailsDialog passes it; this view shows the same either way. */
    public PropertyView(Activity activity, FileObject file, boolean option) {
        this(activity, file);
    }

    private PropertySetting setting;

    public void setSetting(PropertySetting setting) {
        this.setting = setting;
    }

    public View getContentView() {
        show(setting);
        return view;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        View more = view.findViewById(R.id.details_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(listener);
    }

    /** Nothing here changes the file, so the page needs no reload. */
    public boolean isModified() {
        return false;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public void release() {
        stop();
    }
}
