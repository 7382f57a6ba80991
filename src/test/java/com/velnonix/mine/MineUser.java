package com.velnonix.mine;

import org.junit.Before;

/** Base of the Mine screen tests that run as this area's seed user, logged in, on the backend's seed. */
abstract class MineUser {
	@Before
	public void logIn() {
		MineScreens.reset();
		MineScreens.logIn(MineScreens.ME, "林小满");
	}
}
