package com.github.lorvono.space;

/** Shows a clean's progress on the page, on the main thread. */
class ProgressUpdateTask implements Runnable {
    private final CleanListener listener;
    private final int progress;

    ProgressUpdateTask(CleanListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        CleanListener.forwardProgress(listener, progress);
    }
}
