package com.solrevo.thermometer.app;

import com.solrevo.thermometer.app.db.DBHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs every test in one process, but each start of the app is a new one: after a
 * test the app's statics are set back to what a new process has, before the next test's
 * application is created (the database helper would else stay bound to the last test's files).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@After
	public void endProcess() throws Exception {
		Field db = DBHelper.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		AppContext.setIsFirst(true);
		AppContext.getBleTemps().clear();
		AppContext.setBleService(null);
	}
}
