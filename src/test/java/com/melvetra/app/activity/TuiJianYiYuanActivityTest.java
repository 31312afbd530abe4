/*
 * Opens the recommended-hospitals screen for the city set by citycode and checks that it lists
 * that city's two hospitals in the server's order.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitForLoad;
import static com.melvetra.app.activity.SousuoActivityTest.titles;
import static org.junit.Assert.assertEquals;

import com.melvetra.app.MyApplication;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuiJianYiYuanActivityTest {

	@Test
	public void listsTheRecommendedHospitalsOfTheCity() {
		// The city code is set before the screen starts, as the list loads when it opens.
		MyApplication.getInstance().setcitycode("220100");
		TuiJianYiYuanActivity screen = start(TuiJianYiYuanActivity.class);
		waitForLoad();
		assertEquals(List.of("长春南关第一医院", "长春朝阳仁和医院"),
				titles(((PullToRefreshListView) screen.findViewById(R.id.pulltorefreshlistview)).getRefreshableView()));
	}
}
