/*
 * Stands in for the horoscope site that AstroFetchTask fetches from (not reachable here). It serves
 * {base}/{key}/day/{yyyyMMdd} and {base}/{key}/weekly, building each page from the sign key and the
 * date in the markup that AstroActivity's HtmlParser reads; stars are <img> tags.
 * Start: java stubs/horoscope/HoroscopeServer.java [port]
 */
package horoscope;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoroscopeServer {
    static final List<String> KEYS = Arrays.asList("aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces");
    static final String[] NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    static final String[] COLORS = {"红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色"};
    static final String[] ADVICE = {"宜稳步推进手头的事", "适合与人沟通合作", "注意休息，量力而行",
            "会有意外的好消息", "花钱前多想一想", "主动一点会有收获"};
    static final Pattern DAY = Pattern.compile(".*/([a-z]+)/day/(\\d{8})");
    static final Pattern WEEK = Pattern.compile(".*/([a-z]+)/weekly");

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Horoscope stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/astro/view");
    }

    /** Serves on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher day = DAY.matcher(path);
            Matcher week = WEEK.matcher(path);
            String page = null;
            try {
                if (day.matches() && KEYS.contains(day.group(1))) {
                    page = dayPage(day.group(1), LocalDate.parse(day.group(2), DateTimeFormatter.BASIC_ISO_DATE));
                } else if (week.matches() && KEYS.contains(week.group(1))) {
                    page = weekPage(week.group(1), LocalDate.now());
                }
            } catch (RuntimeException e) {
                page = null;
            }
            byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String stars(Random random) {
        return "<img src=\"/star.gif\"/>".repeat(1 + random.nextInt(5));
    }

    static String monthDay(LocalDate date) {
        return date.getMonthValue() + "月" + date.getDayOfMonth() + "日";
    }

    public static String dayPage(String key, LocalDate date) {
        Random random = new Random((key + date).hashCode());
        String name = NAMES[KEYS.indexOf(key)];
        StringBuilder page = new StringBuilder("<html><body>\n");
        for (String title : new String[]{"综合运势", "爱情运势", "工作状况", "理财投资"}) {
            page.append("<h4>").append(title).append("</h4><p>").append(stars(random)).append("</p>\n");
        }
        page.append("<h4>健康指数</h4><p>").append(50 + random.nextInt(50)).append("%</p>\n");
        page.append("<h4>商谈指数</h4><p>").append(50 + random.nextInt(50)).append("%</p>\n");
        page.append("<h4>幸运颜色</h4><p>").append(COLORS[random.nextInt(COLORS.length)]).append("</p>\n");
        page.append("<h4>幸运数字</h4><p>").append(random.nextInt(10)).append("</p>\n");
        page.append("<h4>速配星座</h4><p>").append(NAMES[random.nextInt(NAMES.length)]).append("</p>\n");
        page.append("<div class=\"lotconts\">").append(name).append(monthDay(date)).append("：")
                .append(ADVICE[random.nextInt(ADVICE.length)]).append("。</div>\n");
        return page.append("</body></html>\n").toString();
    }

    /** The week is the one holding the given date, from Monday. */
    public static String weekPage(String key, LocalDate date) {
        LocalDate monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        Random random = new Random((key + monday).hashCode());
        String intro = NAMES[KEYS.indexOf(key)] + monthDay(monday) + "起这一周";
        StringBuilder page = new StringBuilder("<html><body>\n");
        page.append("<h4>整体运势").append(stars(random)).append("</h4><p>").append(intro)
                .append(ADVICE[random.nextInt(ADVICE.length)]).append("。</p>\n");
        page.append("<em>有对象").append(stars(random)).append("</em><p>").append(ADVICE[random.nextInt(ADVICE.length)])
                .append("。</p>\n");
        page.append("<em>没对象").append(stars(random)).append("</em><p>").append(ADVICE[random.nextInt(ADVICE.length)])
                .append("。<br/></p>\n");
        for (String title : new String[]{"健康运势", "工作学业运", "性欲指数"}) {
            page.append("<h4>").append(title).append(stars(random)).append("</h4><p>")
                    .append(ADVICE[random.nextInt(ADVICE.length)]).append("。</p>\n");
        }
        for (String title : new String[]{"红心日", "黑梅日"}) {
            page.append("<h4>").append(title).append("</h4><p>").append(monthDay(monday.plusDays(random.nextInt(7))))
                    .append("<br/>").append(ADVICE[random.nextInt(ADVICE.length)]).append("。<br/></p>\n");
        }
        return page.append("</body></html>\n").toString();
    }
}
