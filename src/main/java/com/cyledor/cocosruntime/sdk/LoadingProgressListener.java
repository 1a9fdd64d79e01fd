package com.cyledor.cocosruntime.sdk;

/**
 * Forwards progress reports into the loading view. onComplete forces 100%, and onInfo replaces the
 * tip text before updating the progress.
 */
class LoadingProgressListener implements ProgressController.ProgressListener {
    final LoadingView loadingView;

    LoadingProgressListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onComplete() {
        loadingView.setProgress(100);
    }

    @Override
    public void onProgress(float progress) {
        loadingView.setProgress(progress);
    }

    @Override
    public void onInfo(ProgressInfo info) {
        loadingView.setTipText(info.getText());
        loadingView.setProgress(info.getProgress());
    }
}
