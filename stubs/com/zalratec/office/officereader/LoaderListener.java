// Stand-in for the office document engine's callback (the engine is not in this slice).
package com.zalratec.office.officereader;

import android.view.View;

/** Told when the engine has opened a document. */
public interface LoaderListener {
    /** The document's view and the kind of document (OfficeLoader.TYPE_*). */
    void onOpenSuccess(View view, int applicationType);
}
