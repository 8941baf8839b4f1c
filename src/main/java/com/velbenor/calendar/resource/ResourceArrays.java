/*
 * Gives access to string arrays from the app resources through one lazily created instance.
 * setContext must run before any getter, because resolveArray reads resources through the stored
 * context and a null context throws NullPointerException. Each getter passes its own field and
 * resource id to resolveArray.
 */
package com.velbenor.calendar.resource;

import android.content.Context;

import com.velbenor.calendar.R;

public class ResourceArrays {
    private static ResourceArrays instance = null;
    private Context context;

    private String[] weekdayNamesSundayFirst = null;
    private String[] weekdayNamesMondayFirst = null;
    private String[] weekHeadsSundayFirst = null;
    private String[] weekHeadsMondayFirst = null;
    private String[] remindTypeNames = null;
    private String[] yiJiKeywords = null;
    private String[] yiJiNames = null;
    private String[] signNames = null;
    private String[] signKeys = null;
    private String[] signDates = null;
	private String[] menuLabels = null;
    private String[] festivalDisplayTypeNames = null;

    private ResourceArrays() {
    }

    public static ResourceArrays getInstance() {
        if (instance == null) {
            instance = new ResourceArrays();
        }
        return instance;
    }

    /**
     * Returns the given array when it is non-null; otherwise it loads the array for resId through
     * the stored context.
     */
    private String[] resolveArray(String[] cached, int resId) {
        return cached == null ? context.getResources().getStringArray(resId) : cached;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Pass true for Sunday first and false for Monday first; each flag maps to its own
     * resource array.
     */
    public String[] getWeekdayNames(boolean sundayFirst) {
        return sundayFirst ?
            resolveArray(weekdayNamesSundayFirst, R.array.weekdays_long) :
            resolveArray(weekdayNamesMondayFirst, R.array.weekdays_short);
    }

    /**
     * AlarmReceiver treats the last index of this array, its length minus one, as the remind type
     * that uses a schedule's own interval.
     */
    public String[] getRemindTypeNames() {
        return resolveArray(remindTypeNames, R.array.zodiacs);
    }

    /**
     * DateTimeUpdateService indexes the result with the weekday index from DateUtils and picks the
     * set by AppSettings.sundayFirst.
     */
    public String[] getWeekHeads(boolean sundayFirst) {
        return sundayFirst ?
            resolveArray(weekHeadsSundayFirst, R.array.months_long) :
            resolveArray(weekHeadsMondayFirst, R.array.months_short);
    }

    public String[] getYiJiKeywords() {
        return resolveArray(yiJiKeywords, R.array.constellations);
    }

    public String[] getSignNames() {
        return resolveArray(signNames, R.array.yis);
    }

    public String[] getSignKeys() {
        return resolveArray(signKeys, R.array.jis);
    }

    public String[] getSignDates() {
        return resolveArray(signDates, R.array.chongs);
    }

    public String[] getYiJiNames() {
        return resolveArray(yiJiNames, R.array.holidays);
    }

	public String[] getMenuLabels() {
		return resolveArray(menuLabels, R.array.lunarmonths);
	}

    public String[] getFestivalDisplayTypeNames() {
        return resolveArray(festivalDisplayTypeNames, R.array.solarterms);
    }

}
