/*
 * Shows one festival's name and description. The name comes straight from the "festival_name"
 * extra. The description is read from the asset file named in "festival_config_file", parsed as
 * JSON, and its "content" value is put into the content text.
 */
package com.velbenor.calendar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velbenor.calendar.R;
import com.velbenor.calendar.strokes.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The introduction of festivals.
 */
public class FestivalIntroductionActivity extends BaseActivity {

	/**
	 * Display the festival information.
	 */
	private TextView titleText, contentText;

	/**
	 * Init the views in the festival main view.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.festival_intro_title_text);
		contentText = (TextView) findViewById(R.id.festival_intro_content_text);

		String title = getIntent().getStringExtra("festival_name");
		titleText.setText(title);
		String configFile = getIntent().getStringExtra("festival_config_file");
		// A missing or blank file name leaves only the title on screen.
		if(configFile == null || configFile.trim().length() == 0) {
			return;
		}
		String configJson = AppUtils.readAssetText(this, configFile);
		showFestivalInfo(configJson);
	}

	/**
	 * Display the festival information.
	 */
	private void showFestivalInfo(String jsonData) {
		try {
			JSONObject jsons = new JSONObject(jsonData);

			// All three keys must be present. getString throws JSONException for any missing key,
			// which lands in the catch and leaves the content text unset.
			String title = jsons.getString("title");
			String content = jsons.getString("content");
			String url = jsons.getString("url");
			
			contentText.setText(content);
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_introduction);
		initViews();
	}
}
