/* Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics): each builder gathers a hit's fields into a map. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> fields = new HashMap<>();

        protected HitBuilder(String type) {
            // The keys here are bare parameter names such as t, ec and cd1. The library's
            // HitBuilders key the same fields with a leading ampersand (&t, &ec, &cd1), so code
            // that reads a built map finds other keys in this stub.
            fields.put("t", type);
        }

        @SuppressWarnings("unchecked")
        protected T set(String name, Object value) {
            if (value != null)
                fields.put(name, String.valueOf(value));
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder(String category, String action) {
            super("event");
            set("ec", category);
            set("ea", action);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder(String category, String variable, long value) {
            super("timing");
            set("utc", category);
            set("utv", variable);
            set("utt", value);
        }

        public TimingBuilder setLabel(String label) {
            return set("utl", label);
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String id) {
            return set("ti", id);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("ta", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("tr", revenue);
        }

        public TransactionBuilder setTax(double tax) {
            return set("tt", tax);
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("ts", shipping);
        }

        public TransactionBuilder setCurrencyCode(String currency) {
            return set("cu", currency);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String id) {
            return set("ti", id);
        }

        public ItemBuilder setName(String name) {
            return set("in", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("ic", sku);
        }

        public ItemBuilder setCategory(String category) {
            return set("iv", category);
        }

        public ItemBuilder setPrice(double price) {
            return set("ip", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("iq", quantity);
        }

        public ItemBuilder setCurrencyCode(String currency) {
            return set("cu", currency);
        }
    }
}
