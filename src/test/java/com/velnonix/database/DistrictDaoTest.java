/*
 * Checks DistrictDao against the bundled data. After ensureDatabase, parent 1 must have four
 * provinces and 440000 must read back with its two cities in order. An unknown parent 999 must
 * give null, not an empty list.
 */
package com.velnonix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velnonix.entity.District;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** DistrictDao copies assets/district.db and reads provinces, their cities and single districts. */
@RunWith(RobolectricTestRunner.class)
public class DistrictDaoTest {
	@Test
	public void provincesCitiesAndLookups() {
		DistrictDao dao = new DistrictDao(RuntimeEnvironment.getApplication());
		dao.ensureDatabase();
		List<District> provinces = dao.getDistrictsByParentId("1");
		assertEquals(4, provinces.size());
		District guangdong = dao.getDistrictById("440000");
		assertEquals("广东", guangdong.getName());
		List<District> cities = dao.getDistrictsByParentId(guangdong.getId());
		assertEquals(2, cities.size());
		assertEquals("广州", cities.get(0).getName());
		assertNull(dao.getDistrictsByParentId("999"));
	}
}
