// Stand-in for DecoView's DecoEvent: not the real library; only the members this app calls.
package com.hookedonplay.decoviewlib.events;

/**
 * Moves one series of a DecoView to a new value after a delay. Made with {@link Builder}.
 */
public class DecoEvent {

    private final float endPosition;
    private final int index;
    private final long delay;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
    }

    /** Value the series moves to. */
    public float getEndPosition() {
        return endPosition;
    }

    /** Index of the series, as returned by DecoView.addSeries. */
    public int getIndex() {
        return index;
    }

    /** Milliseconds from DecoView.addEvent until the move. */
    public long getDelay() {
        return delay;
    }

    public static class Builder {

        private final float endPosition;
        private int index = 0;
        private long delay = 0;

        /** @param endPosition value the series moves to */
        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /** @param delay milliseconds before the move */
        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
