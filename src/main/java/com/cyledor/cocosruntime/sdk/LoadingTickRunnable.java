/*
 * One auto-progress tick. It reports the current step's start percent plus the number of ticks so
 * far, capped at the next step's start percent, then reschedules itself one second later. Example:
 * a step starting at 20 with the next step at 50 reports 20, 21, 22 and so on, then holds at 50.
 */
package com.cyledor.cocosruntime.sdk;

class LoadingTickRunnable implements Runnable {
    final LoadingProgressController controller;

    LoadingTickRunnable(LoadingProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        LoadingStep currentStep = controller.steps.get(controller.currentIndex);
        float maxPercent = 100;

        // For the last step the cap stays 100, so the reported progress is never above 100.
        if (controller.currentIndex < controller.steps.size() - 1) {
            maxPercent = controller.steps.get(controller.currentIndex + 1).getStartPercent();
        }

        float progressPercent = Math.min(currentStep.getStartPercent() + controller.tickCount, maxPercent);

        controller.listener.onProgress(progressPercent);
        controller.handler.postDelayed(this, 1000);
        // Incremented after reporting, so the first tick reports the start percent itself.
        controller.tickCount++;
    }
}
