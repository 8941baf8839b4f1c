/*
 * Static regex helpers that pull text out of HTML strings. extractLotContent and extractSection
 * join the first group of every match. The pair parsers go through extractPairs, which returns a
 * two-slot array from the last match. In that array, slot 0 is either the captured text or, when
 * countImg is true, the number of "<img" occurrences in it.
 */
package com.velbenor.calendar.activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HtmlParser {
	public static String extractLotContent(String input) {
		Pattern pattern = Pattern
				.compile("<\\s*div\\s+class=\"lotconts\"\\s*>(.*)<\\s*/\\s*div\\s*>");
		Matcher matcher = pattern.matcher(input);
		StringBuffer ret = new StringBuffer();
		while (matcher.find()) {
			ret.append(matcher.group(1));
		}
		return ret.toString();
	}

	public static String[] parseTitledParagraph(String heading, String input) {
		// Quotes around the heading are optional. Group 1 is the rest of the h4 text and group 2
		// is the paragraph, with the whitespace around each left out.
		return extractPairs("<h4>[\"]?" + heading + "[\"]?\\s*(.*?)\\s*</h4>\\s*<p>\\s*(.*?)\\s*</p>", input, true);
	}
	
	private static String[] extractPairs(String reg, String input, boolean countImg){
		Pattern pattern = Pattern
				.compile(reg);
		Matcher matcher = pattern.matcher(input);
		// Both slots stay null when nothing matches. When there are several matches, the last one
		// wins, since each match overwrites the slots.
		String[] ret = new String[2];
		while (matcher.find()) {
			// For example, a group 1 containing two "<img" tags gives "2".
			ret[0] = countImg ? String.valueOf(countImages(matcher.group(1))) : matcher.group(1);
			ret[1] = matcher.group(2);
		}
		return ret;
	}

	public static String[] parsePartnerEntry(boolean hasPartner, String input) {
		String regex = hasPartner ? "<em>[\"]?有对象[\"]?\\s*(.*?)\\s*</em>\\s*<p>\\s*(.*?)\\s*</p>"
				: "<em>[\"]?没对象[\"]?\\s*(.*?)\\s*</em>\\s*<p>\\s*(.*?)\\s*<br\\s*/>\\s*</p>";
		
		return extractPairs(regex, input, true);
	}
	
	private static int countImages(String input){
		// Counts case-sensitive, non-overlapping "<img" substrings, so "<IMG" is not counted.
		Pattern pattern = Pattern.compile("<img");
		Matcher matcher = pattern.matcher(input);
		int count = 0;
		while(matcher.find()){
			count++;
		}
		return count;
	}
	
	public static int countImagesInSection(String heading, String input){
		String section = extractSection(heading, input);
		// An empty or unmatched section gives 0.
		return countImages(section);
	}

	public static String[] parseSpecialDayEntry(boolean isRed, String input) {
		// Group 1 is the text before the first <br /> and group 2 the text before the second one.
		// countImg is false, so the raw text is kept.
		return extractPairs("<h4>\\s*[\"]?"
				+ (isRed ? "红心日" : "黑梅日") + "[\"]?\\s*</h4>\\s*<p>\\s*[\"]?\\s*(.*?)\\s*[\"]?\\s*<br\\s*/>\\s*(.*?)\\s*<br\\s*/>\\s*</p>"
				, input, false);
	}

	/**
	 * The heading is pasted into the pattern unescaped, so regex metacharacters in it take effect.
	 */
	public static String extractSection(String heading, String input) {
		Pattern pattern = Pattern
				.compile("<h4>" + heading + "</h4><p>(.*?)</p>");
		Matcher matcher = pattern.matcher(input);
		StringBuffer ret = new StringBuffer();
		while (matcher.find()) {
			ret.append(matcher.group(1));
		}
		return ret.toString();
	}
}
