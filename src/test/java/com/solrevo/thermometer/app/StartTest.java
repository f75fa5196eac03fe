/*
 * Checks a first start: the main screen opens searching with the prompt tip, and the app has
 * created exactly one member, listed in the drawer by name with a gender of 1 or 2.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrevo.thermometer.app.controller.MainActivity;
import com.solrevo.thermometer.app.db.biz.DeviceDao;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartOpensMainScreenWithDrawerAndDefaultMember() throws Exception {
		Activity main = AppHost.launch().get();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.findViewById(R.id.ble_searching_view).isShown());
		assertEquals(main.getString(R.string.mainact_prompt),
				((TextView) main.findViewById(R.id.main_status_tip)).getText().toString());

		Profile member = ProfileDao.getAllProfile(main).get(0);
		assertEquals(1, ProfileDao.getAllProfile(main).size());
		ListView family = (ListView) main.findViewById(R.id.menu_profilelist);
		assertEquals(1, family.getAdapter().getCount());
		// The row is built straight from the adapter, so its name can be checked without a layout
		// pass.
		View row = family.getAdapter().getView(0, null, family);
		assertEquals(member.getName(), ((TextView) row.findViewById(R.id.menu_profile_name)).getText().toString());
		assertTrue(member.getGender() == 1 || member.getGender() == 2);
		// Looking up an unknown device returns null rather than failing.
		assertNull(DeviceDao.getDevice(main, "no such device"));
	}
}
