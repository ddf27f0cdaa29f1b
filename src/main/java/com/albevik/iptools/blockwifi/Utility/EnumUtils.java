/*
 * Converts between enum constants and their ordinals written as decimal strings, so enum sets can
 * be stored as string sets. It also builds predicates over chosen constants. Lookups fall back to
 * a caller-given default instead of throwing. The private constructor throws, so the class is
 * never instantiated.
 */
package com.albevik.iptools.blockwifi.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.PredicateUtils;
import org.apache.commons.collections4.Transformer;

/** @noinspection unchecked*/
public class EnumUtils {
    private EnumUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Looks up a constant by ordinal. An out-of-range value returns the default: with three
     * constants, 3 or -1 gives defaultValue.
     */
    public static <T extends Enum> T find(Class<T> enumType, int value, T defaultValue) {
        T[] enumValues = enumType.getEnumConstants();
        return (value >= 0 && value < enumValues.length) ? enumValues[value] : defaultValue;
    }

    /**
     * The candidates come from a HashSet, so "first" means the first match in hash iteration
     * order. No match returns the default.
     */
    public static <T extends Enum> T find(Class<T> enumType, Predicate<T> predicate, T defaultValue) {
        List<T> result = new ArrayList<>(CollectionUtils.select(values(enumType), predicate));
        return (!result.isEmpty()) ? result.get(0) : defaultValue;
    }

    /**
     * Each string is parsed to an ordinal, and bad or out-of-range strings map to defaultValue.
     * Duplicates collapse into one entry. For example, {"0","x"} gives {first constant, default}.
     * An empty input set returns every constant.
     */
    public static <T extends Enum> Set<T> find(Class<T> enumType, Set<String> values, T defaultValue) {
        Collection<T> result = new HashSet<>(CollectionUtils.collect(values, new ToEnum<>(enumType, defaultValue)));
        return (result.isEmpty()) ? values(enumType) : (Set<T>) result;
    }

    public static <T extends Enum> Set<String> find(Set<T> values) {
        return new HashSet<>(CollectionUtils.collect(values, new ToOrdinal<T>()));
    }

    public static <T extends Enum> Set<String> ordinals(Class<T> enumType) {
        return new HashSet<>(CollectionUtils.collect(values(enumType), new ToOrdinal<T>()));
    }

    public static <T extends Enum> Set<T> values(Class<T> enumType) {
        return new HashSet<>(Arrays.asList(enumType.getEnumConstants()));
    }

    /**
     * When values has at least as many items as the enum has constants, it returns an always-true
     * predicate. Otherwise it ORs the predicates fun builds. In Commons Collections, an empty
     * values collection gives an always-false predicate.
     */
    public static <T extends Enum, U> Predicate<U> predicate(Class<T> enumType, Collection<T> values, Transformer<T, Predicate<U>> fun) {
        if (values.size() >= values(enumType).size()) {
            return PredicateUtils.truePredicate();
        }

        Collection<Predicate<U>> predicates = CollectionUtils.collect(values, fun);
        return PredicateUtils.anyPredicate(predicates);
    }

    private static class ToOrdinal<T extends Enum> implements Transformer<T, String> {
        @Override
        public String transform(T value) {
            return Integer.toString(value.ordinal());
        }
    }

    private static class ToEnum<T extends Enum> implements Transformer<String, T> {
        private final Class<T> enumType;
        private final T defaultValue;

        private ToEnum(Class<T> enumType, T defaultValue) {
            this.enumType = enumType;
            this.defaultValue = defaultValue;
        }

        @Override
        public T transform(String value) {
            // Non-numeric strings throw NumberFormatException, which falls through to
            // defaultValue.
            try {
                return find(enumType, Integer.parseInt(value), defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }
}
