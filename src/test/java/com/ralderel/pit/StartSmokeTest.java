package com.ralderel.pit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest extends AppTestBase {
	@Test
	public void homeSyncsHospitalData() {
		HospMainActivity home = openHome();
		assertTrue(count("MD_Doctor") > 0);
	}
}
