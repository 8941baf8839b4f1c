/*
 * Checks reminder scheduling against schedules written straight into the schedule table. The
 * helpers empty the table and insert schedules timed a whole number of minutes ahead, which the
 * tests then hand to the scheduler or to the minute lookup. One test expects a single alarm, aimed
 * at the receiver, for the earliest schedule whose remind type should ring. The other expects the
 * minute lookup to cover a whole minute.
 */
package com.velbenor.calendar.strokes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.velbenor.calendar.data.ScheduleDaoImpl;
import com.velbenor.calendar.entity.Schedule;
import com.velbenor.calendar.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    /** The database outlives a test, so each test starts from no schedules. */
    public static void clearSchedules() {
        // Lists every schedule with a remind time between 0 and Long.MAX_VALUE, then deletes them
        // all in one call.
        List<Long> ids = new ArrayList<>();
        for (Object o : ((ScheduleDaoImpl) ScheduleDaoImpl.getInstance()).findByRemindTimeRange(0, Long.MAX_VALUE)) {
            ids.add(((Schedule) o).getId());
        }
        ScheduleDaoImpl.getInstance().deleteByIds(ids);
    }

    /** Saves a schedule the way the schedule editor does, minutes from now. */
    public static Schedule save(String content, int minutesFromNow, int remindType, long interval) {
        Calendar cal = Calendar.getInstance();
        // Zeroing seconds and milliseconds puts the remind time on a minute boundary, which the
        // minute lookup test depends on.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MINUTE, minutesFromNow);
        Schedule s = new Schedule();
        s.setContent(content);
        s.setRemindTime(cal.getTimeInMillis());
        s.setRemindType(remindType);
        s.setInterval(interval);
        s.setYear(cal.get(Calendar.YEAR));
        s.setMonth(cal.get(Calendar.MONTH) + 1);
        s.setDay(cal.get(Calendar.DAY_OF_MONTH));
        ScheduleDaoImpl.getInstance().insert(s);
        return s;
    }

    @Test
    public void savingArmsTheEarliestReminderThatRings() {
        Context app = RuntimeEnvironment.getApplication();
        clearSchedules();
        // The remind-type-0 schedule is earlier but expected to be passed over, so the 60-minute
        // meeting is armed; the type-2 one is later and must not add a second alarm.
        save("silent note", 30, 0, 0);
        Schedule meeting = save("meeting", 60, 3, 0);
        save("later", 120, 2, 0);
        AlarmScheduler.scheduleNextAlarm(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(meeting.getRemindTime(), alarm.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theMinuteLookupTakesTheWholeMinute() {
        clearSchedules();
        Schedule first = save("first", 10, 3, 0);
        Schedule last = save("last", 10, 3, 0);
        // Both schedules start at the same minute boundary T; moving the last one to T + 59.5 s
        // and looking up T + 30.25 s must still find both, as the lookup is expected to cover T up
        // to T + 60 s.
        last.setRemindTime(last.getRemindTime() + 59500);
        ScheduleDaoImpl.getInstance().update(last);
        assertEquals(2, ScheduleDaoImpl.getInstance().findByRemindMinute(first.getRemindTime() + 30250).size());
    }
}
