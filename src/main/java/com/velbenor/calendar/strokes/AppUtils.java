/*
 * Static helpers used across the app. Most theme helpers pick resources from AppSettings.theme,
 * where 1, 2 and 3 select the green, orange and red sets and 0 selects the blue set. The array
 * helpers fill two slots that pair a base drawable with its alternate state. The class also maps
 * start-up view indexes to class names and back over 0..3, converts units, reads asset and HTTP
 * text, and runs a few device queries.
 */
package com.velbenor.calendar.strokes;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.velbenor.calendar.R;
import com.velbenor.calendar.config.AppSettings;
import com.velbenor.calendar.ui.CalendarFragment;
import com.velbenor.calendar.ui.CalendarFragment2;
import com.velbenor.calendar.ui.MenuFragment;
import com.velbenor.calendar.ui.ScheduleListFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppUtils {

	// resource ids selected by AppSettings.theme
	public static int getThemeStyleRes() {
		// Used when AppSettings.theme is not 0..3.
		int res = R.color.holo_blue_light;
		// Themes 0 to 3 map to the blue, green, orange and red styles; any other value returns the
		// default assigned above.
		switch (AppSettings.theme) {
		case 0:
			res = R.style.Theme_Holo_Blue;
			break;
		case 1:
			res = R.style.Theme_Holo_Green;
			break;
		case 2:
			res = R.style.Theme_Holo_Orange;
			break;
		case 3:
			res = R.style.Theme_Holo_Red;
			break;
		}
		return res;
	}
	// resource ids selected by the given theme
	public static int getThemeDarkColorRes(int theme) {
		// Used for any theme other than 1, 2 or 3.
		int res = R.color.holo_blue_dark;
		// Unlike the other theme helpers, this one takes the theme from its argument instead of
		// AppSettings.theme.
		switch (theme) {
		case 1:
			res = R.color.holo_green_dark;
			break;
		case 2:
			res = R.color.holo_orange_dark;
			break;
		case 3:
			res = R.color.holo_red_dark;
			break;
		}
		return res;
	}
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}
	public static long minutesToMillis(long minutes) {
		// The arithmetic is done in long because minutes is long; 5 minutes gives 60 * 5 * 1000 =
		// 300000.
		return 60 * minutes * 1000;
	}


	/**
	 * Reads a UTF-8 asset and joins its lines with no separator, because readLine drops line
	 * endings; lines "a" and "b" give "ab". An IOException gives an empty string, the same result
	 * as an empty asset.
	 */
	public static String readAssetText(Context context, String fileName) {
		InputStream is = null;
		String content = "";
		BufferedReader reader = null;
		try {
			is = context.getAssets().open(fileName);

		     reader = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));

		    String lineText = null;


		    while ((lineText = reader.readLine()) != null) {
		    	content += lineText;
		    }


		} catch (IOException e) {
			e.printStackTrace();
			return "";

		} finally {

			// Both stay null when the asset cannot be opened.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The stream is closed separately for the case where opening succeeded but
				// building the reader threw, which leaves reader null.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return content;
	}

	/**
	 * Sends a GET with 5-second connect and read timeouts and returns the body decoded as UTF-8,
	 * but only for status 200; any other status or any exception gives an empty string.
	 */
	public static String httpGet(String url) {

		String result = "";
		try {
			HttpGet get = new HttpGet(url);

			HttpClient client = new DefaultHttpClient();

			client.getParams().setParameter(
					org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(
					org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, 5000);

			HttpResponse response = client.execute(get);

			int code = response.getStatusLine().getStatusCode();

			Log.e("util", "" + code);
			if (code == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("Util", "" + e.getMessage());
		}
		return result;
	}
	// drawable ids selected by AppSettings.theme
	public static void fillCurrentDayBackgrounds(int[] icons) {
		// Writes into the caller's array, which must hold at least two slots: slot 0 gets the
		// plain current-day background and slot 1 the matching "_has" variant.
		switch (AppSettings.theme) {
		case 0:
			icons[0] = R.drawable.current_day_bg;
			icons[1] = R.drawable.current_day_bg_has;
			break;
		case 1:
			icons[0] = R.drawable.current_day_bg_green;
			icons[1] = R.drawable.current_day_bg_green_has;
			break;
		case 2:
			icons[0] = R.drawable.current_day_bg_orange;
			icons[1] = R.drawable.current_day_bg_orange_has;
			break;
		case 3:
			icons[0] = R.drawable.current_day_bg_red;
			icons[1] = R.drawable.current_day_bg_red_has;
			break;
		default:
			icons[0] = R.drawable.current_day_bg;
			icons[1] = R.drawable.current_day_bg_has;
			break;
		}
	}
	/**
	 * Checks at most the 30 services returned by getRunningServices(30) and reports true as soon
	 * as one has the fixed class name below.
	 */
	public static boolean isServiceRunning(Context context) {
		boolean result = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(30);

		for (int i = 0; i < list.size(); i++) {
			ActivityManager.RunningServiceInfo info = list.get(i);
			if (info.service.getClassName().toString().trim()
					.equals("com.velbenor.calendar.example.gg.com.GGTestService")) {
				result = true;
				break;
			}

		}

		return result;
	}
	/**
	 * Walks every row of the external audio media table and returns true when a row's DATA path
	 * equals p after trimming both. The cursor is closed on both return paths.
	 */
	public static boolean hasAudioFile(String p, Context context) {

        ContentResolver resolver = context.getContentResolver();


        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

            String path = cursor.getString(dataIndex);

            if (path.trim().equals(p.trim())) {
                cursor.close();
                return true;
            }

            cursor.moveToNext();
        }

        cursor.close();

        return false;

    }
	/**
	 * Builds labels for start..end inclusive, each padded to width 2 with a leading space; (8, 10)
	 * gives " 8", " 9", "10". end == start - 1 gives an empty array, and a smaller end throws
	 * because the size is negative.
	 */
	public static String[] numberRange(int start, int end) {

		String[] result = new String[end - start + 1];

		for (int i = start; i <= end; i++) {
			result[i - start] = String.format("%2d", i);
		}

		return result;
	}
	// resource ids selected by AppSettings.theme
	public static int getThemeLightColorRes() {
		// Theme 0 and unknown themes share this default.
		int res = R.color.holo_blue_light;
		// Theme 0 and any unknown theme keep the blue default.
		switch (AppSettings.theme) {
		case 1:
			res = R.color.holo_green_light;
			break;
		case 2:
			res = R.color.holo_orange_light;
			break;
		case 3:
			res = R.color.holo_red_light;
			break;
		}
		return res;
	}
	/**
	 * Inverse of getStartUpViewClassName: index 0 is CalendarFragment2, 1 CalendarFragment, 2
	 * ScheduleListFragment and 3 MenuFragment. A null or unknown name gives -1, because equals
	 * returns false for both.
	 */
	public static int getStartUpViewIndex(String targetClassName) {
		return MenuFragment.class.getName().equals(targetClassName) ? 3
				: ScheduleListFragment.class.getName().equals(targetClassName) ? 2
				: CalendarFragment.class.getName().equals(targetClassName) ? 1
				: CalendarFragment2.class.getName().equals(targetClassName) ? 0
				: -1;
	}
	/**
	 * Returns null for any index outside 0..3.
	 */
	public static String getStartUpViewClassName(int index) {

		return index == 0 ? CalendarFragment2.class.getName()
				: index == 1 ? CalendarFragment.class.getName()
				: index == 2 ? ScheduleListFragment.class.getName()
				: index == 3 ? MenuFragment.class.getName()
				: null;
	}
	// drawable ids selected by AppSettings.theme
	public static int[] getWeekFirstDayIconIds() {
		// Slot 0 gets the plain switch icon and slot 1 the sunday icon of the same theme; unknown
		// themes use the blue pair.
		int[] result = new int[2];
		switch (AppSettings.theme) {
		case 0:
			result[0] = R.drawable.week_first_day_switch;
			result[1] = R.drawable.week_first_day_switch_sunday;
			break;
		case 1:
			result[0] = R.drawable.week_first_day_switch_green;
			result[1] = R.drawable.week_first_day_switch_sunday_green;
			break;
		case 2:
			result[0] = R.drawable.week_first_day_switch_orange;
			result[1] = R.drawable.week_first_day_switch_sunday_orange;
			break;
		case 3:
			result[0] = R.drawable.week_first_day_switch_red;
			result[1] = R.drawable.week_first_day_switch_sunday_red;
			break;
		default:
			result[0] = R.drawable.week_first_day_switch;
			result[1] = R.drawable.week_first_day_switch_sunday;
			break;
		}
		return result;
	}
	// drawable ids selected by AppSettings.theme
	public static int[] getVibrateIconIds() {
		// Slot 0 gets the open icon and slot 1 the close icon of the same theme; unknown themes
		// use the blue pair.
		int[] result = new int[2];
		switch (AppSettings.theme) {
		case 0:
			result[0] = R.drawable.alarm_zd_open;
			result[1] = R.drawable.alarm_zd_close;
			break;
		case 1:
			result[0] = R.drawable.alarm_zd_open_green;
			result[1] = R.drawable.alarm_zd_close_green;
			break;
		case 2:
			result[0] = R.drawable.alarm_zd_open_orange;
			result[1] = R.drawable.alarm_zd_close_orange;
			break;
		case 3:
			result[0] = R.drawable.alarm_zd_open_red;
			result[1] = R.drawable.alarm_zd_close_red;
			break;
		default:
			result[0] = R.drawable.alarm_zd_open;
			result[1] = R.drawable.alarm_zd_close;
			break;
		}
		return result;
	}
}
