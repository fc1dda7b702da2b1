package be.oblanor.vault;

import static org.junit.Assert.assertTrue;

import be.oblanor.gdxUtils.GdxTest;

import org.junit.Test;

public class StartTest {

	@Test
	public void vaultGameOpensOnTheMainMenu() {
		GdxTest.run(() -> assertTrue(GdxTest.firstScreen instanceof MainMenu));
	}
}
