package com.ixvavex.taldevio.jni;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

public class JniServiceTest {

	/** The start loads the engine and stores its version (TaldeVioMain); a null version would stop it. */
	@Test
	public void engineLoadsAndGivesItsVersion() {
		assertNotNull(JniService.getInstance().getVersion());
	}
}
