package com.velbenor.calendar.resource;

import android.content.Context;

import com.velbenor.calendar.R;

/**
 * Process-wide holder for string arrays read from resources. setContext must be called before any
 * getter, since every getter reads through the stored context.
 */
public class ResourceArrays {
    private static ResourceArrays instance = null;
    private Context context;

    private String[] weekdayNamesLong = null;
    private String[] weekdayNamesShort = null;
    private String[] monthNamesLong = null;
    private String[] monthNamesShort = null;
    private String[] zodiacNames = null;
    private String[] constellationNames = null;
    private String[] holidayNames = null;
    private String[] yiNames = null;
    private String[] jiNames = null;
    private String[] chongNames = null;
	private String[] lunarMonthNames = null;
    private String[] solarTermNames = null;

    private ResourceArrays() {
    }

    /**
     * Lazy singleton without synchronization. Two threads racing on the first call can each build
     * an instance, and only the last one written is kept.
     */
    public static ResourceArrays getInstance() {
        if (instance == null) {
            instance = new ResourceArrays();
        }
        return instance;
    }

    /**
     * The cached array is returned when non-null, otherwise the resource is read. No method
     * assigns the cache fields, so each call reads the resource again.
     */
    private String[] resolveArray(String[] cached, int resId) {
        return cached == null ? context.getResources().getStringArray(resId) : cached;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Pass true for the long names and false for the short ones; each flag maps to its own
     * resource array.
     */
    public String[] getWeekdayNames(boolean longFormat) {
        return longFormat ?
            resolveArray(weekdayNamesLong, R.array.weekdays_long) :
            resolveArray(weekdayNamesShort, R.array.weekdays_short);
    }

    public String[] getZodiacNames() {
        return resolveArray(zodiacNames, R.array.zodiacs);
    }

    public String[] getMonthNames(boolean longFormat) {
        return longFormat ?
            resolveArray(monthNamesLong, R.array.months_long) :
            resolveArray(monthNamesShort, R.array.months_short);
    }

    public String[] getConstellationNames() {
        return resolveArray(constellationNames, R.array.constellations);
    }

    public String[] getYiNames() {
        return resolveArray(yiNames, R.array.yis);
    }

    public String[] getJiNames() {
        return resolveArray(jiNames, R.array.jis);
    }

    public String[] getChongNames() {
        return resolveArray(chongNames, R.array.chongs);
    }

    public String[] getHolidayNames() {
        return resolveArray(holidayNames, R.array.holidays);
    }

	public String[] getLunarMonthNames() {
		return resolveArray(lunarMonthNames, R.array.lunarmonths);
	}

    public String[] getSolarTermNames() {
        return resolveArray(solarTermNames, R.array.solarterms);
    }

}
