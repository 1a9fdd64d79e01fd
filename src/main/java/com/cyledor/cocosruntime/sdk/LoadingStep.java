/*
 * Holds one loading step. The name, share of the bar, type and display text are fixed at
 * construction. The index and start percent begin at 0 and are filled in by
 * LoadingProgressController.setSteps; startPercent is a float even though it is assigned from an
 * int running sum.
 */
package com.cyledor.cocosruntime.sdk;

public class LoadingStep {
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_AUTO = 1;

    private String name;
    /**
     * Width of this step on the bar in whole percent; the controller adds these up to place each
     * following step.
     */
    private int percent;
    private float startPercent;
    // Type is TYPE_MANUAL or TYPE_AUTO
    private int type;
    private int index;
    private String text;

    public LoadingStep(String name, int percent, int type, String text) {
        this.name = name;
        this.percent = percent;
        this.startPercent = 0;
        this.type = type;
        this.index = 0;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setStartPercent(float startPercent) {
        this.startPercent = startPercent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getPercent() {
        return percent;
    }

    public float getStartPercent() {
        return startPercent;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }
}
