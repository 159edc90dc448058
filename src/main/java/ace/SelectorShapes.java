/*
 * A shared factory hands out builders. Each builder gathers shape, corner radius, stroke and
 * colours, and build() turns them into a StateListDrawable of GradientDrawables. The pressed and
 * checked entries are added only when their colours are set. A default entry with no state
 * requirement always comes last.
 */
package ace;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/** Builds shape drawables that change with the pressed and checked states. */
public class SelectorShapes {
    public static final SelectorShapes factory = new SelectorShapes();

    public Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int shape = GradientDrawable.RECTANGLE;
        private int strokeWidth;
        private int strokeColor;
        private int solidColor;
        private float cornerRadius;
        /**
         * These three stay null until their setters run, and null leaves that state out.
         */
        private Integer pressedSolidColor;
        private Integer checkedStrokeColor;
        private Integer checkedSolidColor;

        /** A GradientDrawable shape: 0 rectangle, 1 oval. */
        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setPressedSolidColor(int color) {
            pressedSolidColor = color;
            return this;
        }

        public Builder setCheckedStrokeColor(int color) {
            checkedStrokeColor = color;
            return this;
        }

        public Builder setCheckedSolidColor(int color) {
            checkedSolidColor = color;
            return this;
        }

        /**
         * Every entry shares the builder's shape, radius and stroke width. A stroke is drawn only
         * when the width is positive, so at width 0 the stroke colours have no effect.
         */
        private GradientDrawable shape(int solid, int stroke) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(shape);
            d.setColor(solid);
            d.setCornerRadius(cornerRadius);
            if (strokeWidth > 0) {
                d.setStroke(strokeWidth, stroke);
            }
            return d;
        }

        public Drawable build() {
            StateListDrawable states = new StateListDrawable();
            if (pressedSolidColor != null) {
                // A pressed entry keeps the normal stroke colour and changes only its fill.
                states.addState(new int[] {android.R.attr.state_pressed}, shape(pressedSolidColor, strokeColor));
            }
            // Setting either checked colour adds a checked entry, and the unset one falls back to
            // the normal value. For example, setting only checkedStrokeColor gives the normal fill
            // with the checked border.
            if (checkedStrokeColor != null || checkedSolidColor != null) {
                states.addState(new int[] {android.R.attr.state_checked}, shape(
                        checkedSolidColor != null ? checkedSolidColor : solidColor,
                        checkedStrokeColor != null ? checkedStrokeColor : strokeColor));
            }
            // StateListDrawable uses the first entry that matches, so this catch-all must come
            // last. Pressed is added before checked, so a view that is both shows the pressed
            // fill.
            states.addState(new int[0], shape(solidColor, strokeColor));
            return states;
        }
    }
}
