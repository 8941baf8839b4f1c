/*
 * Tests the horoscope screen against a local HTTP server from HoroscopeServer, whose page the test
 * points the screen at through the astro.url system property. AsyncTask work runs inline, so one
 * looper idle after a click or a start shows the fetched text. Each check rebuilds the page the
 * server serves for a sign and date and looks for the screen's text, or the stars standing for a
 * rating word, inside it. Pisces is shown when no sign has been picked.
 */
package com.velbenor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velbenor.calendar.R;

import horoscope.HoroscopeServer;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AstroActivityTest {
    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; it is kept so the same port can be reopened
        // after the server is stopped.
        server = HoroscopeServer.start(0);
        port = server.getAddress().getPort();
        System.setProperty("astro.url", "http://127.0.0.1:" + port + "/astro/view");
        // Runs AsyncTask background work on the calling thread, so fetches finish before the next
        // idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("astro.url");
    }

    private static AstroActivity start() {
        AstroActivity activity = Robolectric.buildActivity(AstroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int row, int id) {
        return ((TextView) activity.findViewById(row).findViewById(id)).getText().toString();
    }

    /** The star images that stand for a shown rating word. */
    private static String stars(Activity activity, String rating) {
        // The five rating words in rising order; a word's position plus one gives its star count,
        // e.g. the third word gives three star images, and an unlisted word gives none.
        List<String> words = Arrays.asList(activity.getString(R.string.rating_very_low), activity.getString(R.string.rating_low),
                activity.getString(R.string.rating_general), activity.getString(R.string.rating_high),
                activity.getString(R.string.rating_very_high));
        return "<img src=\"/star.gif\"/>".repeat(words.indexOf(rating) + 1);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedSignShowsTodaysRatingsAndTexts() {
        AstroActivity activity = start();
        click(activity, R.id.astro_pick_button);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 5 of the picker list is 白羊座 (aries), confirmed by the name and date range asserted
        // below.
        shadowOf(picker).clickOnItem(5);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("白羊座", ((TextView) activity.findViewById(R.id.astro_sign_name)).getText().toString());
        assertEquals("3.21-4.19", ((TextView) activity.findViewById(R.id.astro_lunar_text)).getText().toString());
        String page = HoroscopeServer.dayPage("aries", LocalDate.now());
        assertTrue(page.contains("<h4>综合运势</h4><p>"
                + stars(activity, text(activity, R.id.astro_general_aspect, R.id.astro_desc_text)) + "</p>"));
        assertTrue(page.contains("<h4>理财投资</h4><p>"
                + stars(activity, text(activity, R.id.astro_sign_aspect, R.id.astro_note_text)) + "</p>"));
        assertTrue(page.contains("<h4>健康指数</h4><p>" + text(activity, R.id.astro_health_aspect, R.id.astro_desc_text) + "</p>"));
        // This aspect's text is checked as the content just before a closing div.
        assertTrue(page.contains(">" + text(activity, R.id.astro_meet_aspect, R.id.astro_desc_text) + "</div>"));

        click(activity, R.id.astro_pick_button);
        picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        // Choosing another item and pressing the negative button must leave the shown sign
        // unchanged.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("白羊座", ((TextView) activity.findViewById(R.id.astro_sign_name)).getText().toString());
    }

    @Test
    public void weekTabShowsTheWeekPage() {
        AstroActivity activity = start();
        click(activity, R.id.tab_week_layout);
        // Switching tabs animates the switch icon.
        assertNotNull(activity.findViewById(R.id.astro_switched_icon).getAnimation());

        String page = HoroscopeServer.weekPage("pisces", LocalDate.now());
        assertTrue(page.contains("<h4>整体运势" + stars(activity, text(activity, R.id.astro_week_general_aspect, R.id.astro_value_text))
                + "</h4><p>" + text(activity, R.id.astro_week_general_aspect, R.id.astro_desc_text) + "</p>"));
        assertTrue(page.contains("<em>没对象" + stars(activity, text(activity, R.id.astro_week_sign_aspect, R.id.astro_score_text))
                + "</em><p>" + text(activity, R.id.astro_week_sign_aspect, R.id.astro_score_value_text) + "<br/></p>"));
        assertTrue(page.contains("<h4>黑梅日</h4><p>" + text(activity, R.id.astro_week_meet_aspect, R.id.astro_value_text)
                + "<br/>" + text(activity, R.id.astro_week_meet_aspect, R.id.astro_desc_text) + "<br/></p>"));
    }

    @Test
    public void serverDownShowsToastAndTheNextPageChangeFetchesAgain() throws Exception {
        // Stopping the server before the first start makes that start's fetch fail: a toast
        // appears and the text stays empty.
        server.stop(0);
        AstroActivity activity = start();
        assertEquals(activity.getString(R.string.unable_to_fetch_astro_info), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.astro_general_aspect, R.id.astro_desc_text));

        // Restarting on the same port keeps the property's address valid; leaving the today tab
        // and coming back must fetch again and fill the text.
        server = HoroscopeServer.start(port);
        click(activity, R.id.tab_tomorrow_layout);
        click(activity, R.id.tab_today_layout);
        String page = HoroscopeServer.dayPage("pisces", LocalDate.now());
        assertTrue(page.contains("<h4>综合运势</h4><p>"
                + stars(activity, text(activity, R.id.astro_general_aspect, R.id.astro_desc_text)) + "</p>"));
    }
}
