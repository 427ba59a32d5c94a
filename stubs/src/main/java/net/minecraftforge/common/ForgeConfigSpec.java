package net.minecraftforge.common;

/** Stand-in for Forge 47: each value holds its default until the host sets it, as a server admin's edit would. */
public class ForgeConfigSpec {
    public static class Builder {
        public Builder push(String path) { return this; }

        public Builder pop() { return this; }

        public Builder comment(String comment) { return this; }

        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(defaultValue); }

        /**
         * min and max are never checked here, unlike Forge, whose spec corrects out-of-range
         * values when it loads them.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return new IntValue(defaultValue); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T value) { this.value = value; }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean value) { super(value); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int value) { super(value); }
    }
}
