// Stand-in for Minecraft: a button that steps through a list of values, labelled "name: value".
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final Function<T, Tooltip> tooltipSupplier;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
            Function<T, Component> valueStringifier, Function<T, Tooltip> tooltipSupplier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.index = index;
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        updateLabel();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    /**
     * Moves to the next value, wrapping to the first, and reports it.
     */
    @Override
    public void onPress() {
        // Always steps forward in this stub, unlike Minecraft, where holding Shift while pressing
        // steps back to the previous value.
        index = (index + 1) % values.size();
        updateLabel();
        onValueChange.onValueChange(this, getValue());
    }

    public T getValue() {
        return values.get(index);
    }

    private void updateLabel() {
        setMessage(Component.literal(name.getString() + ": " + valueStringifier.apply(getValue()).getString()));
        setTooltip(tooltipSupplier == null ? null : tooltipSupplier.apply(getValue()));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private Function<T, Tooltip> tooltipSupplier;

        private Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        /**
         * Builds the button on the initial value, or on the first value when none was given.
         */
        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            // With no values, this stub fails only when the label is built, with an
            // IndexOutOfBoundsException from the empty list, whereas Minecraft's builder throws
            // IllegalStateException for a cycle button with no values.
            int index = Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, name, values, index, valueStringifier, tooltipSupplier, onValueChange);
        }
    }
}
