// Stand-in for DecoView's SeriesItem: not the real library; only the members this app calls.
package com.hookedonplay.decoviewlib.charts;

/**
 * Settings of one arc: its colour, value range, starting value, line width and whether it shows
 * from the start. Made with {@link Builder}; read by DecoView when it draws.
 */
public class SeriesItem {

    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final boolean initialVisibility;
    private final float lineWidth;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        initialVisibility = builder.initialVisibility;
        lineWidth = builder.lineWidth;
    }

    /** ARGB colour of the arc. */
    public int getColor() {
        return color;
    }

    /** Value of an empty arc. */
    public float getMinValue() {
        return minValue;
    }

    /** Value of a full circle. */
    public float getMaxValue() {
        return maxValue;
    }

    /** Value the arc shows when it is added. */
    public float getInitialValue() {
        return initialValue;
    }

    /** Whether the arc is drawn from the time it is added. */
    public boolean getInitialVisibility() {
        return initialVisibility;
    }

    /** Stroke width in pixels. */
    public float getLineWidth() {
        return lineWidth;
    }

    public static class Builder {

        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;
        private boolean initialVisibility = true;
        private float lineWidth = 30f;

        /** @param color ARGB colour of the arc */
        public Builder(int color) {
            this.color = color;
        }

        /** Value range of the arc (min = empty, max = full circle) and the value it starts at. */
        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setInitialVisibility(boolean initialVisibility) {
            this.initialVisibility = initialVisibility;
            return this;
        }

        /** @param lineWidth stroke width in pixels */
        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
