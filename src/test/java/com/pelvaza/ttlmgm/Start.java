package com.pelvaza.ttlmgm;

import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here: runs MainActivity under Robolectric and prints what the main screen
 * shows. Run with: mvn -q test -Dtest=Start
 */
public class Start extends AppTest {

	@Test
	public void run() {
		MainActivity main = startMain();
		System.out.println(((TextView) main.findViewById(R.id.main_lefttext)).getText() + " | "
				+ ((TextView) main.findViewById(R.id.main_righttext)).getText());
		for (ModelType t : DataCentre.plType) {
			StringBuilder sb = new StringBuilder("[" + t.sDesc + "] " + t.sQNum + ":");
			for (ModelSubType st : t.courseBeans)
				sb.append("  ").append(st.sDesc);
			System.out.println(sb);
		}
	}
}
