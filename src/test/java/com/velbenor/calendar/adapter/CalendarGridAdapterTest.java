/*
 * Checks the month layout that the calendar grid builds into 42 reusable cells, six weeks of seven
 * days. The returned array holds the month's day count, the number of leading cells taken by the
 * previous month, and today's cell index or -1. Each cell gets its day number, lunar text as its
 * title and any festival as its content.
 */
package com.velbenor.calendar.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.entity.ReminderDraft;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

public class CalendarGridAdapterTest {

    /**
     * Each cell is created once by the initializer and refilled by every layout call.
     */
    private final ReminderDraft[] cells = new ReminderDraft[42];

    {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ReminderDraft();
        }
    }

    /**
     * sundayFirst is a static shared across tests, so it is put back to its default.
     */
    @After
    public void restoreWeekStart() {
        AppSettings.sundayFirst = true;
    }

    @Test
    public void february2024LaysOutBlanksLunarTextFestivalAndToday() {
        // 2024-02-01 is a Thursday: four blanks with Sunday first, three with Monday first.
        AppSettings.sundayFirst = false;
        assertEquals(3, CalendarGridAdapter.computeMonthLayout(2024, 2, cells)[1]);

        AppSettings.sundayFirst = true;
        int[] layout = CalendarGridAdapter.computeMonthLayout(2024, 2, cells);
        assertEquals(29, layout[0]);
        assertEquals(4, layout[1]);
        assertEquals(31, cells[3].getDay());   // 2024-01-31 leads in
        // Index 4 + 9 is the 10th: with four leading cells, day n sits at 4 + n - 1. Its title is
        // the lunar month name because it is the first day of that lunar month.
        ReminderDraft springFestival = cells[4 + 9];
        assertEquals(10, springFestival.getDay());
        assertEquals("正月", springFestival.getTitle());
        assertEquals("春节", springFestival.getContent());
        assertEquals("初二", cells[4 + 10].getTitle());
        assertFalse(cells[4 + 10].hasContent());
        assertEquals(1, cells[4 + 29].getDay());  // 2024-03-01 trails
        assertEquals(-1, layout[2]);

        Calendar now = Calendar.getInstance();
        int[] thisMonth = CalendarGridAdapter.computeMonthLayout(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, cells);
        // Today's index equals the leading count plus day-of-month minus 1; for example, 4 leading
        // cells and the 10th give 13.
        assertEquals(thisMonth[1] + now.get(Calendar.DAY_OF_MONTH) - 1, thisMonth[2]);
    }
}
