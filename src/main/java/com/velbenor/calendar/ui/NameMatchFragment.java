/*
 * Reads two names, checks each, and shows the two results that NameMatcher returns along with a
 * message line. On first creation initViews loads the character table, fills in default names and
 * runs a match at once by calling onClick with the submit button, so results are on screen before
 * any tap. Later taps on submit repeat the check and the match.
 */
package com.velbenor.calendar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velbenor.calendar.R;
import com.velbenor.calendar.almanac.NameMatcher;
import com.velbenor.calendar.strokes.CharTable;

public class NameMatchFragment extends Fragment implements OnClickListener {

	private View rootView;

	private TextView submitButton;

	private EditText maleInput;

	private EditText femaleInput;

	private TextView result1View;

	private TextView result2View;

	private TextView messageView;

	private boolean showResult = true;

	private final static String TAG = NameMatchFragment.class.getSimpleName();

	private String defaultMaleName = "李磊";
	private String defaultFemaleName = "韩梅梅";

	/**
	 * The first two array entries fill the two result views; the message is a fixed line only when
	 * both trimmed names equal the defaults, otherwise the string resource, and it is made visible
	 * in both cases.
	 */
	private void showMatchResult(String male, String female) {

		NameMatcher matcher = new NameMatcher();
		String[] results = matcher.match(male, female);
		result1View.setText(results[0]);
		result2View.setText(results[1]);
		if (male.trim().equals(defaultMaleName) && female.trim().equals(defaultFemaleName))
			messageView.setText("这两个人好像在那听到过......哦!原来是以前的初一英语书");
		else
			messageView.setText(getActivity().getString(R.string.default_match_result));
		messageView.setVisibility(View.VISIBLE);

	}

	/**
	 * The views are found and the message hidden before the table is loaded and the first match
	 * runs, because that match writes into them.
	 */
	private void initViews() {
		maleInput = (EditText) rootView.findViewById(R.id.etx_male_name);
		femaleInput = (EditText) rootView.findViewById(R.id.etx_female_name);
		submitButton = (TextView) rootView.findViewById(R.id.txv_match_name_submit);
		result2View = (TextView) rootView.findViewById(R.id.txv_female_result);
		result1View = (TextView) rootView.findViewById(R.id.txv_male_result);
		messageView = (TextView) rootView.findViewById(R.id.txv_hint_message);
		maleInput.setText(defaultMaleName);
		femaleInput.setText(defaultFemaleName);
		messageView.setVisibility(View.GONE);
		submitButton.setOnClickListener(this);
		CharTable.loadTable(getActivity());
		onClick(submitButton);
	}

	/**
	 * A name of one character or less after trimming fails; the male name is checked first, so a
	 * tap shows at most one toast.
	 */
	private boolean validateInputs() {
		if (maleInput.getText().toString().trim().length() <= 1) {
			Toast.makeText(getActivity(), "男方的" + getActivity().getString(R.string.name_invalid), Toast.LENGTH_SHORT)
					.show();
		} else if (femaleInput.getText().toString().trim().length() <= 1) {
			Toast.makeText(getActivity(), "女方的" + getActivity().getString(R.string.name_invalid), Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;
	}

	public NameMatchFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_name_match, container, false);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		// Names are trimmed before matching, the same way validateInputs measured them.
		if (v == submitButton) {
			if (validateInputs()) {
				String male = maleInput.getText().toString().trim();
				String female = femaleInput.getText().toString().trim();
				showMatchResult(male, female);
			} else {
				return;
			}

		}
	}
}
