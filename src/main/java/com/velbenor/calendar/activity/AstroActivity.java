/*
 * Shows a horoscope for one sign on three ViewPager pages: today at index 0, tomorrow at 1 and the
 * week at 2. createPageViews inflates the pages and stores their TextViews into todayTexts,
 * tomorrowTexts and weekTexts at fixed slots, which the fill methods later write by the same
 * indices. refreshFortune starts an AstroFetchTask for the current sign, date and page, and
 * showFortuneResult takes the fetched text, marks the page loaded and parses it with HtmlParser
 * into those slots. Page changes from swipes or the tab layouts reach refreshFortune through
 * onPageSelected, and the loaded flags stop repeat fetches until the sign changes.
 */
package com.velbenor.calendar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.adapter.ViewPagerAdapter;
import com.velbenor.calendar.resource.ResourceArrays;
import com.velbenor.calendar.strokes.DateUtils;
import com.velbenor.calendar.task.AstroFetchTask;
import com.velbenor.calendar.view.ViewSlideAnimation;

import java.util.ArrayList;
import java.util.Calendar;

public class AstroActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = AstroActivity.class.getSimpleName();
    /**
     * Labels for ratings 1 to 5, read at index rating minus 1; callers clamp first, so a rating of
     * 4 reads rating_high.
     */
    private static final int[] ratingLabelIds = new int[]{R.string.rating_very_low, R.string.rating_low, R.string.rating_general,
            R.string.rating_high, R.string.rating_very_high};
    /**
     * Indexed by sign index; showSignInfo uses the same index into the ResourceArrays sign dates
     * and names, so all three must share one order.
     */
    private static final int[] constellationIcons = new int[]{R.drawable.constellation_pisces, R.drawable.constellation_sagittarius,
            R.drawable.constellation_taurus, R.drawable.constellation_cancer, R.drawable.constellation_aquarius, R.drawable.constellation_aries,
            R.drawable.constellation_leo, R.drawable.constellation_virgo, R.drawable.constellation_capricom, R.drawable.constellation_libra,
            R.drawable.constellation_scorpio, R.drawable.constellation_gemini};
    LinearLayout contentLayout;
    private ViewPager pager;
    private LinearLayout pickSignButton;
    ImageView cursorImage;
    private TextView signNameText;
    private TextView signDateText;
    private ImageView signIconImage;
    private AstroFetchTask fetchTask;
    private int currentSignIndex;
    int selectedSign;
    /**
     * Per-page loaded flags, set in showFortuneResult and all cleared by refreshFortune when the
     * sign changes.
     */
    private boolean todayLoaded;
    private boolean tomorrowLoaded;
    private boolean weekLoaded;
    /**
     * Step width for the cursor slide in onPageSelected; while it is 0 the cursor does not move.
     */
    int cursorWidth;
    /**
     * Page the cursor last slid to, used as the start point of the next slide.
     */
    private int lastPage;
    private LinearLayout tabTodayLayout;
    private LinearLayout tabTomorrowLayout;
    private LinearLayout tabWeekLayout;
    private TextView[] todayTexts;
    private TextView[] tomorrowTexts;
    private TextView[] weekTexts;

    public AstroActivity() {
        // -1 differs from the initial selectedSign of 0, so the first refreshFortune treats the
        // sign as changed, draws the header and fetches.
        this.currentSignIndex = -1;
        this.selectedSign = 0;
        this.todayLoaded = false;
        this.tomorrowLoaded = false;
        this.weekLoaded = false;
        this.cursorWidth = 0;
        this.lastPage = 0;
        // Day pages have 10 slots, indices 0–9 filled by bindPageViews; the week page has 16,
        // filled by bindWeekViews.
        this.todayTexts = new TextView[10];
        this.tomorrowTexts = new TextView[10];
        this.weekTexts = new TextView[16];
    }

    @SuppressLint("NewApi")
    private void initViews() {
        this.tabTodayLayout = (LinearLayout) this.findViewById(R.id.tab_today_layout);
        this.tabTodayLayout.setOnClickListener(this);
        this.tabTomorrowLayout = (LinearLayout) this.findViewById(R.id.tab_tomorrow_layout);
        this.tabTomorrowLayout.setOnClickListener(this);
        this.tabWeekLayout = (LinearLayout) this.findViewById(R.id.tab_week_layout);
        this.tabWeekLayout.setOnClickListener(this);
        this.pager = (ViewPager) this.findViewById(R.id.astro_view_pager);
        this.pager.setOnPageChangeListener(this);
        // Building the pages here fills the three TextView arrays before any fetch result can
        // index into them.
        this.pager.setAdapter(new ViewPagerAdapter(this.createPageViews()));
        this.cursorImage = (ImageView) this.findViewById(R.id.astro_switched_icon);
        this.contentLayout = (LinearLayout) this.findViewById(R.id.astro_root_layout);
        this.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AstroLayoutListener(this));
        this.pickSignButton = (LinearLayout) this.findViewById(R.id.astro_pick_button);
        this.pickSignButton.setOnClickListener(this);
        View switchedLayout = this.findViewById(R.id.astro_switched_layout);
        this.signDateText = (TextView) switchedLayout.findViewById(R.id.astro_lunar_text);
        this.signNameText = (TextView) switchedLayout.findViewById(R.id.astro_sign_name);
        this.signIconImage = (ImageView) switchedLayout.findViewById(R.id.astro_sign_icon);
        // Runs last, once the pager and header views exist; with page 0 current this loads today's
        // fortune for sign 0.
        refreshFortune();
    }

    /**
     * Fills two consecutive week slots from one aspect row: the value view at index and the
     * description at index + 1.
     */
    private void bindWeekPair(int index, View root, int id) {
        View pairView = root.findViewById(id);
        this.weekTexts[index] = (TextView) pairView.findViewById(R.id.astro_value_text);
        this.weekTexts[index + 1] = (TextView) pairView.findViewById(R.id.astro_desc_text);
    }

    private void bindWeekViews(View root) {
        // Slot layout: 0–1 general, 2–5 the four-view row, 6–7 health, 8–9 work, 10–11 love, 12–13
        // friend, 14–15 meet, which uses all 16 slots.
        this.bindWeekPair(0, root, R.id.astro_week_general_aspect);
        this.bindWeekQuad(2, root, R.id.astro_week_sign_aspect);
        this.bindWeekPair(6, root, R.id.astro_week_health_aspect);
        this.bindWeekPair(8, root, R.id.astro_week_work_aspect);
        this.bindWeekPair(10, root, R.id.astro_week_love_aspect);
        this.bindWeekPair(12, root, R.id.astro_week_friend_aspect);
        this.bindWeekPair(14, root, R.id.astro_week_meet_aspect);
    }

    private void setIcons(View root, int aspectId, int rateIcon, int arrowIcon) {
        View pairView = root.findViewById(aspectId);
        ImageView rateImage = (ImageView) pairView.findViewById(R.id.astro_rate_icon);
        rateImage.setBackgroundResource(rateIcon);
        // -1 means the row has no arrow icon to set; its arrow view is then not looked up.
        if (arrowIcon != -1) {
            ImageView arrowImage = (ImageView) pairView.findViewById(R.id.astro_arrow_icon);
            arrowImage.setBackgroundResource(arrowIcon);
        }

    }

    private void bindPageViews(View root, TextView[] dest) {
        // The first four rows give a desc and a note each, slots 0–7; the last two give one view
        // each, slots 8 and 9.
        this.bindTextPair(dest, 0, root, R.id.astro_general_aspect, false);
        this.bindTextPair(dest, 2, root, R.id.astro_sign_aspect, false);
        this.bindTextPair(dest, 4, root, R.id.astro_health_aspect, false);
        this.bindTextPair(dest, 6, root, R.id.astro_work_aspect, false);
        this.bindTextPair(dest, 8, root, R.id.astro_love_aspect, true);
        this.bindTextPair(dest, 9, root, R.id.astro_meet_aspect, true);
    }

    private void setRatingText(TextView textView, int rate) {
        // Clamped to 1..5: a rating of 0 shows rating_very_low and 7 shows rating_very_high.
        rate = rate < 1 ? 1 : rate;
        rate = rate > 5 ? 5 : rate;
        textView.setText(this.getString(ratingLabelIds[rate - 1]));
    }

    /**
     * Four consecutive slots from one row: money text and value, then score text and value.
     */
    private void bindWeekQuad(int index, View root, int id) {
        View pairView = root.findViewById(id);
        this.weekTexts[index] = (TextView) pairView.findViewById(R.id.astro_money_text);
        this.weekTexts[index + 1] = (TextView) pairView.findViewById(R.id.astro_money_value_text);
        this.weekTexts[index + 2] = (TextView) pairView.findViewById(R.id.astro_score_text);
        this.weekTexts[index + 3] = (TextView) pairView.findViewById(R.id.astro_score_value_text);
    }

    private void setRatingFromString(TextView textView, String rate) {
        // Defaults to 3, rating_general, when the text isn't an integer; Integer.parseInt throws
        // for null or for text such as "abc", and the catch keeps 3.
        int r = 3;

        try {
            r = Integer.parseInt(rate);
        } catch (Exception e) {
        }

        this.setRatingText(textView, r);
    }

    private void bindTextPair(TextView[] dest, int index, View root, int id, boolean isOneView) {
        View pairView = root.findViewById(id);
        dest[index] = (TextView) pairView.findViewById(R.id.astro_desc_text);
        // A one-view row fills only dest[index], so the next row may start at index + 1.
        if (!isOneView) {
            dest[index + 1] = (TextView) pairView.findViewById(R.id.astro_note_text);
        }

    }

    /**
     * The sign list comes from ResourceArrays with currentSignIndex pre-checked, and each button
     * gets its own listener built with this activity.
     */
    private void showSignPicker() {
        (new AlertDialog.Builder(this)).setTitle("选择星座").setIcon(android.R.drawable.ic_dialog_alert)
                .setSingleChoiceItems(ResourceArrays.getInstance().getSignNames(), this.currentSignIndex,
                        new AstroSelectListener(this))
                .setPositiveButton("确定", new AstroConfirmListener(this))
                .setNegativeButton("取消", new AstroCancelListener(this)).create().show();
    }

    /**
     * Today and tomorrow pages get the same icon set; the last two rows pass -1 and get no arrow.
     */
    private void bindIconViews(View page) {
        this.setIcons(page, R.id.astro_general_aspect, R.drawable.astro_day_img_zhys, R.drawable.astro_img_aqys);
        this.setIcons(page, R.id.astro_sign_aspect, R.drawable.astro_day_img_gzzk, R.drawable.astro_day_img_lctz);
        this.setIcons(page, R.id.astro_health_aspect, R.drawable.astro_day_img_jkzs, R.drawable.astro_day_img_stzs);
        this.setIcons(page, R.id.astro_work_aspect, R.drawable.astro_day_img_xyys, R.drawable.astro_day_img_xysz);
        this.setIcons(page, R.id.astro_love_aspect, R.drawable.astro_day_img_spxz, -1);
        this.setIcons(page, R.id.astro_meet_aspect, R.drawable.astro_day_img_xp, -1);
    }

    /**
     * Each parse call yields an array read here as [rating, text]; the two special-day arrays are
     * instead shown as two plain texts.
     */
    private void fillWeekFortune(String rawFeed) {
        //整体运势
        String[] rateTextPair = HtmlParser.parseTitledParagraph("整体运势", rawFeed);
        String[] partneredTextPair = HtmlParser.parsePartnerEntry(true, rawFeed);
        String[] singleTextPair = HtmlParser.parsePartnerEntry(false, rawFeed);
        //健康运势
        String[] healthTextPair = HtmlParser.parseTitledParagraph("健康运势", rawFeed);
        //工作学业运
        String[] workTextPair = HtmlParser.parseTitledParagraph("工作学业运", rawFeed);
        //性欲指数
        String[] loveTextPair = HtmlParser.parseTitledParagraph("性欲指数", rawFeed);
        String[] redHeartDayPair = HtmlParser.parseSpecialDayEntry(true, rawFeed);
        String[] blackPlumDayPair = HtmlParser.parseSpecialDayEntry(false, rawFeed);
        // Ratings go through setRatingFromString, so a missing or non-numeric rating shows
        // rating_general.
        this.setRatingFromString(this.weekTexts[0], rateTextPair[0]);
        this.weekTexts[1].setText(rateTextPair[1]);
        this.setRatingFromString(this.weekTexts[2], partneredTextPair[0]);
        this.weekTexts[3].setText(partneredTextPair[1]);
        this.setRatingFromString(this.weekTexts[4], singleTextPair[0]);
        this.weekTexts[5].setText(singleTextPair[1]);
        this.setRatingFromString(this.weekTexts[6], healthTextPair[0]);
        this.weekTexts[7].setText(healthTextPair[1]);
        this.setRatingFromString(this.weekTexts[8], workTextPair[0]);
        this.weekTexts[9].setText(workTextPair[1]);
        this.setRatingFromString(this.weekTexts[10], loveTextPair[0]);
        this.weekTexts[11].setText(loveTextPair[1]);
        // Slots 12 and 14 show text instead of a rating label and are set to black.
        this.weekTexts[12].setText(redHeartDayPair[0]);
        this.weekTexts[12].setTextColor(Color.BLACK);
        this.weekTexts[13].setText(redHeartDayPair[1]);
        this.weekTexts[14].setText(blackPlumDayPair[0]);
        this.weekTexts[14].setTextColor(Color.BLACK);
        this.weekTexts[15].setText(blackPlumDayPair[1]);
    }

    /**
     * Choosing a new sign clears all three loaded flags and redraws the sign header, then fetches.
     * With the same sign, it returns early if the current page is already loaded. Page 1 fetches
     * tomorrow's date. Only the day pages ask for daily mode.
     */
    final void refreshFortune() {
        if (this.selectedSign != this.currentSignIndex) {
            this.todayLoaded = false;
            this.tomorrowLoaded = false;
            this.weekLoaded = false;
            this.currentSignIndex = this.selectedSign;
            this.showSignInfo(this.currentSignIndex);
        } else if (this.pager.getCurrentItem() == 0 && this.todayLoaded
                || this.pager.getCurrentItem() == 1 && this.tomorrowLoaded
                || this.pager.getCurrentItem() == 2 && this.weekLoaded) {
            return;
        }
        // On page 1 the date moves one day ahead, and Calendar.add rolls over month ends, so on 31
        // January the fetch is for 1 February.
        Calendar day = Calendar.getInstance();
        if (this.pager.getCurrentItem() == 1) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        int[] date = DateUtils.toFieldArray(day);
        boolean dailyMode = this.pager.getCurrentItem() != 2;
        // The sign key is looked up by the same index that drew the header.
        this.fetchTask = new AstroFetchTask(this,
                ResourceArrays.getInstance().getSignKeys()[this.currentSignIndex],
                date[0], date[1], date[2], dailyMode);
        this.fetchTask.execute(0);
    }

    private void showSignInfo(int signIndex) {
        // signIndex must be a valid index into constellationIcons and into the ResourceArrays sign
        // arrays.
        this.signIconImage.setBackgroundResource(constellationIcons[signIndex]);
        this.signDateText.setText(ResourceArrays.getInstance().getSignDates()[signIndex]);
        this.signNameText.setText(ResourceArrays.getInstance().getSignNames()[signIndex]);
    }

    private void bindWeekIcons(View page) {
        this.setIcons(page, R.id.astro_week_general_aspect, R.drawable.astro_day_img_zhys, -1);
        this.setIcons(page, R.id.astro_week_sign_aspect, R.drawable.astro_img_aqys, -1);
        this.setIcons(page, R.id.astro_week_health_aspect, R.drawable.astro_img_jkys, -1);
        this.setIcons(page, R.id.astro_week_work_aspect, R.drawable.astro_img_gzxyy, -1);
        this.setIcons(page, R.id.astro_week_love_aspect, R.drawable.astro_img_xyzs, -1);
        this.setIcons(page, R.id.astro_week_friend_aspect, R.drawable.astro_img_hxr, -1);
        this.setIcons(page, R.id.astro_week_meet_aspect, R.drawable.astro_img_hmr, -1);
    }

    private void fillDayFortune(String rawFeed) {
        //综合运势
        int allScore = HtmlParser.countImagesInSection("综合运势", rawFeed);
        //爱情运势
        int loveScore = HtmlParser.countImagesInSection("爱情运势", rawFeed);
        //工作状况
        int workScore = HtmlParser.countImagesInSection("工作状况", rawFeed);
        //理财投资
        int moneyScore = HtmlParser.countImagesInSection("理财投资", rawFeed);
        //健康指数
        String healthText = HtmlParser.extractSection("健康指数", rawFeed);
        //商谈指数
        String meetText = HtmlParser.extractSection("商谈指数", rawFeed);
        //幸运颜色
        String colorText = HtmlParser.extractSection("幸运颜色", rawFeed);
        //幸运数字
        String numberText = HtmlParser.extractSection("幸运数字", rawFeed);
        //速配星座
        String signText = HtmlParser.extractSection("速配星座", rawFeed);
        String lotIntro = HtmlParser.extractLotContent(rawFeed);
        TextView[] pageTexts;
        // The target slots follow the page current now; on the week page nothing is written.
        if (this.pager.getCurrentItem() == 0) {
            pageTexts = this.todayTexts;
        } else {
            if (this.pager.getCurrentItem() != 1) {
                return;
            }

            pageTexts = this.tomorrowTexts;
        }

        // When tomorrow's feed gives zero for both the overall and love counts, tomorrow's slots
        // copy today's texts; the loop runs to todayTexts.length, 10, the same length as
        // tomorrowTexts.
        if (allScore == 0 && loveScore == 0 && this.pager.getCurrentItem() == 1) {
            for (int i = 0; i < this.todayTexts.length; ++i) {
                pageTexts[i].setText(this.todayTexts[i].getText());
            }

        } else {
            // Each count is clamped to 1..5, so 0 images show rating_very_low and 7 images show
            // rating_very_high.
            allScore = allScore > 5 ? 5 : (allScore < 1 ? 1 : allScore);
            loveScore = loveScore > 5 ? 5 : (loveScore < 1 ? 1 : loveScore);
            workScore = workScore > 5 ? 5 : (workScore < 1 ? 1 : workScore);
            moneyScore = moneyScore > 5 ? 5 : (moneyScore < 1 ? 1 : moneyScore);
            // Slots are filled by position: ratings go to 0–3, the desc and note views of the
            // first two rows, and the six texts go to 4–9.
            pageTexts[0].setText(this.getString(ratingLabelIds[allScore - 1]));
            pageTexts[1].setText(this.getString(ratingLabelIds[loveScore - 1]));
            pageTexts[2].setText(this.getString(ratingLabelIds[workScore - 1]));
            pageTexts[3].setText(this.getString(ratingLabelIds[moneyScore - 1]));
            pageTexts[0]
                    .setTextColor(this.getResources().getColor(R.color.astro_desc_text_color));
            pageTexts[1]
                    .setTextColor(this.getResources().getColor(R.color.astro_desc_text_color));
            pageTexts[2]
                    .setTextColor(this.getResources().getColor(R.color.astro_desc_text_color));
            pageTexts[3]
                    .setTextColor(this.getResources().getColor(R.color.astro_desc_text_color));
            pageTexts[4].setText(healthText);
            pageTexts[5].setText(meetText);
            pageTexts[6].setText(colorText);
            pageTexts[7].setText(numberText);
            pageTexts[8].setText(signText);
            pageTexts[9].setText(lotIntro);
        }
    }

    private ArrayList createPageViews() {
        ArrayList pages = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(this);
        View todayPage = inflater.inflate(R.layout.astro_page_layout, null);
        this.bindIconViews(todayPage);
        this.bindPageViews(todayPage, this.todayTexts);
        View tomorrowPage = inflater.inflate(R.layout.astro_page_layout, null);
        this.bindIconViews(tomorrowPage);
        this.bindPageViews(tomorrowPage, this.tomorrowTexts);
        View weekPage = inflater.inflate(R.layout.astro_week_layout, null);
        this.bindWeekIcons(weekPage);
        this.bindWeekViews(weekPage);
        // Add order fixes the page indices, today 0, tomorrow 1 and week 2, which refreshFortune,
        // fillDayFortune and showFortuneResult check.
        pages.add(todayPage);
        pages.add(tomorrowPage);
        pages.add(weekPage);
        return pages;
    }

    // 页面切换：滑动指示图标并刷新当前页
    @Override
    public void onPageSelected(int position) {
        // Both ends are multiplied by cursorWidth, a step width set elsewhere. For example, with
        // 120 going from page 0 to 2, the icon slides from 0 to 240 in 100 ms.
        int start = this.cursorWidth * this.lastPage;
        int end = this.cursorWidth * position;
        ViewSlideAnimation animation = new ViewSlideAnimation(this.cursorImage, start, end, 0.0F, 0.0F, 100L, true);
        animation.startOnView();
        // Stored after start is computed, so the next slide begins where this one ended.
        this.lastPage = position;
        // Each page change may fetch; refreshFortune returns early for a page already loaded with
        // the same sign.
        this.refreshFortune();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void showFortuneResult(String result) {
        try {
            // A null or blank result leaves the flags unchanged, so the next refreshFortune for
            // this page fetches again.
            if (result == null || result.trim().length() == 0) {
                Toast.makeText(this, this.getString(R.string.unable_to_fetch_astro_info),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag and the fill target follow the page current when the result arrives.
            if (this.pager.getCurrentItem() == 0) {
                this.todayLoaded = true;
            } else if (this.pager.getCurrentItem() == 1) {
                this.tomorrowLoaded = true;
            } else if (this.pager.getCurrentItem() == 2) {
                this.weekLoaded = true;
            }

            if (this.pager.getCurrentItem() != 2) {
                this.fillDayFortune(result);
            } else {
                this.fillWeekFortune(result);
            }
        } catch (Exception e) {
            // Any exception while parsing or filling shows the same toast as an empty result.
            Toast.makeText(this, this.getString(R.string.unable_to_fetch_astro_info),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onClick(View v) {
        int page;
        switch (v.getId()) {
            // The pick button opens the dialog and also moves to page 0; views not listed fall to
            // the default and go to page 0 too.
            case R.id.astro_pick_button:
                this.showSignPicker();
                page = 0;
                break;
            case R.id.tab_today_layout:
            default:
                page = 0;
                break;
            case R.id.tab_tomorrow_layout:
                page = 1;
                break;
            case R.id.tab_week_layout:
                page = 2;
        }

        // ViewPager calls onPageSelected, and so refreshFortune, only when page differs from the
        // current one.
        this.pager.setCurrentItem(page);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        this.setContentView(R.layout.astro_display);
        this.initViews();
    }
}
