/*
 * Checks the name-matching screen of NLMainActivity. The stroke counts of two names pick the texts
 * shown for each side and a hint. A name shorter than two characters is refused with a toast and
 * leaves the last result in place. The radio group must still switch to the date-range search. The
 * first checks run on the names the screen shows by itself when opened with type 1, before any
 * submit.
 */
package com.velbenor.calendar.ui;

import static com.velbenor.calendar.ui.ZodiacFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.NLMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameMatchFragmentTest {

    /**
     * Sets both name fields, submits, then idles the main looper so the result views are updated
     * before the caller asserts.
     */
    private void match(NLMainActivity activity, String male, String female) {
        ((EditText) activity.findViewById(R.id.etx_male_name)).setText(male);
        ((EditText) activity.findViewById(R.id.etx_female_name)).setText(female);
        activity.findViewById(R.id.txv_match_name_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strokeTotalsPickTheTextsAndShortNamesAreRefused() {
        NLMainActivity activity = Robolectric.buildActivity(NLMainActivity.class,
                new Intent().putExtra("nl_check_type", 1)).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_nl_check_name)).isChecked());
        // 李磊 7 + 15 strokes, 韩梅梅 12 + 11 + 11: sum 56, difference 12.
        assertEquals("两人有默契　", text(activity, R.id.txv_male_result));
        assertTrue(text(activity, R.id.txv_female_result).startsWith("相约黄昏，共赏夕阳："));
        assertTrue(text(activity, R.id.txv_hint_message).contains("初一英语书"));

        // 张伟 7 + 6, 王芳 4 + 7: sum 24, difference 2.
        match(activity, "张伟", "王芳");
        assertEquals("也有人暗中注意你", text(activity, R.id.txv_male_result));
        assertTrue(text(activity, R.id.txv_female_result).startsWith("执子之手，与子携老："));
        // For this pair the hint is the default match-result string, unlike the first pair's hint.
        assertEquals(activity.getString(R.string.default_match_result), text(activity, R.id.txv_hint_message));

        // Surrounding spaces do not count, so " 李 " is taken as one character and refused even
        // though the raw text is three long.
        match(activity, " 李 ", "王芳");
        assertEquals("男方的姓名至少要两个字", ShadowToast.getTextOfLatestToast());
        // A refused submit keeps the previous pair's result on screen.
        assertEquals("也有人暗中注意你", text(activity, R.id.txv_male_result));

        // Clicking the range radio must bring up the date-range fields, checked only after idling.
        activity.findViewById(R.id.radio_nl_check_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.txv_date_range_begin).isShown());
    }
}
