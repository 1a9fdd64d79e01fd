/*
 * Maps a sequence of loading steps onto one 0-100 progress bar. setSteps numbers the steps, gives
 * each a start percent equal to the sum of the percents before it, and indexes them by name.
 * setCurrentStep or setCurrentIndex then selects a step and notifies the listener. Callers map
 * their own 0-100 progress with scaleProgress, while TYPE_AUTO steps also get a main-thread tick
 * each second from LoadingTickRunnable. steps, currentIndex, tickCount, handler and listener are
 * package-visible because the tick runnable reads them.
 */
package com.cyledor.cocosruntime.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class LoadingProgressController {
    public final static String TAG = "LoadingProgressController";
    List<LoadingStep> steps = null;
    int currentIndex = 0;
    private HashMap<String, LoadingStep> stepsByName = null;
    LoadingListener listener = null;
    int tickCount = 0;
    /**
     * Bound to the main looper, so ticks and onProgress run on the UI thread whatever thread
     * selected the step.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tickRunnable = new LoadingTickRunnable(this);

    public LoadingProgressController(LoadingListener listener) {
        this.listener = listener;
    }

    /**
     * The first tick comes one second after the step starts; after that LoadingTickRunnable
     * reposts itself.
     */
    private void startTicking() {
        handler.postDelayed(tickRunnable, 1000);
    }

    private void stopTicking() {
        // Resetting tickCount makes the next auto step count up from its own start percent.
        handler.removeCallbacks(tickRunnable);
        tickCount = 0;
    }

    /**
     * Returns the input unchanged when no steps are set or the index is out of range. Example: a
     * step with start 10 and percent 60 maps an input of 50 to 60/100*50+10 = 40.
     */
    public float scaleProgress(float percentage) {
        if (steps != null && (currentIndex >= 0 && currentIndex < steps.size())) {
            float start = steps.get(currentIndex).getStartPercent();
            percentage = steps.get(currentIndex).getPercent() / 100.0F * percentage + start;
        }
        return percentage;
    }

    /**
     * Cancels any pending tick before notifying, so no further tick is scheduled after onFinish.
     */
    public void finish() {
        stopTicking();
        listener.onFinish();
    }

    public void setCurrentIndex(int index) {
        // An out-of-range index is only logged; the current step and any ticking stay as they
        // were.
        if (steps != null && (index >= 0 && index < steps.size())) {
            // Stopping first means every step switch cancels the previous step's tick and restarts
            // tickCount at zero.
            stopTicking();
            currentIndex = index;
            LoadingStep step = steps.get(currentIndex);
            listener.onStepChanged(step);
            if (step.getType() == LoadingStep.TYPE_AUTO) {
                startTicking();
            }
        } else {
            CocosLog.error(TAG, "Invalid index: " + index);
        }
    }

    public void setCurrentStep(String name) {
        // Before setSteps has run, both collections are null and the call is only logged.
        if (steps != null && stepsByName != null) {
            LoadingStep step = stepsByName.get(name);
            if (step != null) {
                setCurrentIndex(step.getIndex());
            } else {
                CocosLog.error(TAG, "There isn't ( " + name + " ) in loading info array!");
            }
        } else {
            CocosLog.debug(TAG, "Invalid name of loading info!");
        }
    }

    /**
     * Must run before any step is selected; a null list throws at size(), and for duplicate names
     * only the last step stays in stepsByName.
     */
    public void setSteps(List<LoadingStep> newSteps) {
        steps = newSteps;
        if (stepsByName == null) {
            stepsByName = new HashMap<String, LoadingStep>(steps.size());
        }
        stepsByName.clear();
        currentIndex = 0;
        stopTicking();
        // Example: percents 20, 30 and 50 give start percents 0, 20 and 50 and a total of 100; the
        // total is only logged, never enforced.
        int totalPercent = 0;
        int size = steps.size();
        for (int i = 0; i < size; i++) {
            steps.get(i).setIndex(i);
            steps.get(i).setStartPercent(totalPercent);
            CocosLog.debug(TAG, "name: " + steps.get(i).getName() + ", start percent: " + totalPercent);
            totalPercent += steps.get(i).getPercent();
            stepsByName.put(steps.get(i).getName(), steps.get(i));
        }
        CocosLog.debug(TAG, "Total percent is " + totalPercent + ", it should be 100");
    }

    /**
     * onStepChanged fires on each valid index change, onProgress comes from the tick runnable, and
     * onFinish comes from finish.
     */
    public interface LoadingListener {
        void onFinish();
        void onStepChanged(LoadingStep step);
        void onProgress(float percentage);
    }
}
