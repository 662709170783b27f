package com.google.android.material.datepicker;

import android.content.Context;

/**
 * The app's helper in Material's date-picker package (app.core.CalendarStyleHolder): the style of
 * one kind of calendar item, read from a style resource by Material's package-private
 * CalendarItemStyle.
 */
public final class b_2 {

    private b_2() {
    }

    public static Object a(Context context, int itemStyle) {
        return CalendarItemStyle.create(context, itemStyle);
    }
}
