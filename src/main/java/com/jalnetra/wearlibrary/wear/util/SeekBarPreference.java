package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.preference.Preference;

/**
 * An integer preference picked between a minimum and a maximum in steps. The value is shown
 * multiplied by the unit converter, followed by the unit.
 */
public class SeekBarPreference extends Preference {
    private final String unit;
    /**
     * This is display only, the stored value stays an integer; e.g. 30 with a converter of 0.5
     * shows as 15.
     */
    private final float unitConverter;
    private final int minValue;
    private final int maxValue;
    /**
     * Nothing here checks that min ≤ max or that step > 0; callers must.
     */
    private final int stepValue;

    public SeekBarPreference(Context context, String unit, float unitConverter, int minValue, int maxValue, int stepValue) {
        super(context);
        this.unit = unit;
        this.unitConverter = unitConverter;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    public String getUnit() {
        return unit;
    }

    public float getUnitConverter() {
        return unitConverter;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getStepValue() {
        return stepValue;
    }
}
