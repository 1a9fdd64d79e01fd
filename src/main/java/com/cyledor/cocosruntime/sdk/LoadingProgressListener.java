package com.cyledor.cocosruntime.sdk;

/**
 * Forwards progress reports into the loading view. onFinish forces 100%, and onStepChanged replaces the
 * tip text before updating the progress.
 */
class LoadingProgressListener implements LoadingProgressController.LoadingListener {
    final LoadingView loadingView;

    LoadingProgressListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onFinish() {
        loadingView.setProgress(100);
    }

    @Override
    public void onProgress(float progress) {
        loadingView.setProgress(progress);
    }

    @Override
    public void onStepChanged(LoadingStep info) {
        loadingView.setTipText(info.getText());
        loadingView.setProgress(info.getStartPercent());
    }
}
