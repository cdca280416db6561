/*
 * Checks one initialized SystemConfigService end to end. String values are stored, replaced and
 * read back through the string, int and long getters. Keys never set fall back to null, to the
 * caller's default or to zero.
 */
package com.calderix.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings store (system_config rows in ConfigDB). A plain Application keeps the app's
 * WxjApplication from initializing the service first; initialize may run once a process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SystemConfigServiceTest {

	@Test
	public void storesReplacesAndFallsBackToDefaults() {
		SystemConfigService.initialize(RuntimeEnvironment.getApplication());
		SystemConfigService config = SystemConfigService.getInstance();

		// A value set is read back; setting the key again replaces it rather than adding a row.
		config.setValue("isFirst", "0");
		assertEquals("0", config.getValue("isFirst"));
		config.setValue("isFirst", "1");
		// Once a value is stored the default is ignored, and the int getter parses the same
		// string.
		assertEquals("1", config.getValue("isFirst", "0"));
		assertEquals(1, config.getIntValue("isFirst"));
		config.setValue("new_msg_count", "12");
		assertEquals(12L, config.getLongValue("new_msg_count", 5L));
		assertEquals("1", config.getValue("isFirst"));

		// A missing key gives null, the given default, or 0 for the numbers.
		assertNull(config.getValue("dbversion"));
		assertEquals("1.0", config.getValue("dbversion", "1.0"));
		assertEquals(0, config.getIntValue("dbversion"));
		assertEquals(0L, config.getLongValue("dbversion"));
		assertEquals(7L, config.getLongValue("dbversion", 7L));
	}
}
