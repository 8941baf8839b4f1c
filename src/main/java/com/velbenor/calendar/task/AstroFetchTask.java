/*
 * Downloads a horoscope page for one sign on a background thread and hands the text to
 * AstroActivity. onPreExecute shows a non-cancelable progress dialog. doInBackground forwards to
 * fetchInBackground, which calls fetchAstroPage, and onPostExecute forwards to showResult, which
 * closes the dialog and passes the result on. The Integer parameters and progress updates carry no
 * data.
 */
package com.velbenor.calendar.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velbenor.calendar.R;
import com.velbenor.calendar.activity.AstroActivity;
import com.velbenor.calendar.strokes.AppUtils;

public class AstroFetchTask extends AsyncTask<Integer, Integer, String> {
    private static final String logTag = AstroFetchTask.class.getSimpleName();
    private Context context = null;
    private ProgressDialog progressDialog = null;
    private String astroSign = null;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private boolean dailyMode = false;

    public AstroFetchTask(Context context, String astroSign, int year, int month,
            int day, boolean dailyMode) {
        super();
        this.context = context;
        this.astroSign = astroSign;
        this.year = year;
        this.month = month;
        this.day = day;
        this.dailyMode = dailyMode;
    }

    private static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setTitle(R.string.text_loading);
        pDialog.setMessage(context.getString(R.string.tip_wait));
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * In daily mode the URL holds the sign and a yyyyMMdd date with two-digit month and day, so
     * day 7 is written as 07. Otherwise it asks for the weekly page and ignores the date. The body
     * comes from AppUtils.httpGet.
     */
    public String fetchAstroPage(String astroSign, int year, int month, int day) {
        String dateText = String.format("%d%02d%02d", year, month, day);
        String url = null;
        // The system property astro.url points the fetch at another server, e.g. a local one.
        String baseUrl = System.getProperty("astro.url", "http://vip.astro.sina.com.cn/astro/view");
        if (dailyMode) {
            url = String.format("%s/%s/day/%s",
                    baseUrl,
                    astroSign, dateText);
        } else {
            url = String.format("%s/%s/weekly",
                    baseUrl, astroSign);
        }
        Log.e(logTag, url);
        return AppUtils.httpGet(url);
    }

    /**
     * Any exception from dismissing the dialog or showing the result is dropped, and a context
     * other than AstroActivity receives nothing.
     */
    protected void showResult(String result) {
        super.onPostExecute(result);
        try {
            progressDialog.dismiss();
            if (context instanceof AstroActivity) {
                ((AstroActivity) context).showFortuneResult(result);
            }
        } catch (Exception e) {
        }
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * A failure while fetching leaves the result as an empty string, so the activity gets ""
     * instead of an error.
     */
    protected String fetchInBackground(Integer... params) {
        String result = "";
        try {
            result = fetchAstroPage(astroSign, year, month, day);
        } catch (Exception e) {
        }

        return result;
    }

    protected void onPostExecute(String result) {
        this.showResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the UI thread, before the fetch starts, because showResult
        // dismisses it.
        progressDialog = AstroFetchTask.createProgressDialog(context);
        progressDialog.show();
    }

    protected void onProgressUpdate(Integer... progress) {
        this.updateProgress(progress);
    }

    protected String doInBackground(Integer... params) {
        return this.fetchInBackground(params);
    }


}
