package com.pelvaza.ttlmgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelvaza.ttlmgm.metro.TabFrameLayout;

import org.junit.Test;

import java.util.List;

public class MainScreenTest extends AppTest {

	@Test
	public void showsTypesAsTabsAndChaptersAsTiles() {
		MainActivity main = startMain();
		TabFrameLayout tabs = (TabFrameLayout) main.findViewById(R.id.tabutton);
		assertEquals(List.of("综合", "单项选择", "阅读理解", "完形填空"), texts(tabs));
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("随机", DataCentre.plType.get(1).courseBeans.get(0).sDesc);
		assertEquals("数字", DataCentre.plType.get(1).courseBeans.get(1).sDesc);

		tabs.getChildAt(0).findViewWithTag(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(DataCentre.plType.get(2).sQNum, ((TextView) main.findViewById(R.id.main_righttext)).getText().toString());
		assertTrue(texts(main.findViewById(R.id.main_lefttext)).contains(DataCentre.curDB.sDesc));
	}
}
