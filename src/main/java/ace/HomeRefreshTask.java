package ace;

import com.vallenix.fileexplorer.ui.homepage.HomeAdapter;

/** Rebinds every home card; posted to the main thread. */
public class HomeRefreshTask implements Runnable {
    private final HomeAdapter adapter;

    public HomeRefreshTask(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        HomeAdapter.dispatchDataChanged(adapter);
    }
}
