/*
 * Checks startup with storage granted. With the main expansion file present, the view is shown and
 * the engine gets exactly one init across three frames. Without it, Google Play's refusal is
 * logged, the view stays invisible and no frame calls init.
 */
package com.quanevo.bfg.placeholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

/**
 * Jobs 1 and 2. The README's start command runs this class with the log shown.
 */
public class GameLaunchTest extends GameTestBase {
	@Test
	public void launchInitialisesTheEngineOnceThenRenders() throws Exception {
		grantStorage();
		putMainObb();
		GameActivity activity = launch().get();
		assertEquals(View.VISIBLE, activity.mView.getVisibility());
		assertEquals(1, logs("BFGIntegration", "onCreate").size());

		drawFrames(activity, 3);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// The first argument is the package path with slashes; the size is read from the same
		// display, so it reflects the landscape rotation that launch sets.
		assertEquals(Arrays.asList("init com/quanevo/bfg/placeholder " + size.x + "x" + size.y),
				logs("GameCoreLib", "init.*"));
		// render is logged once per frame, so three frames give three lines.
		assertEquals(3, logs("GameCoreLib", "render").size());
	}

	@Test
	public void missingExpansionFileIsRefusedAndTheViewStaysHidden() throws Exception {
		grantStorage();
		GameActivity activity = launch().get();
		drawFrames(activity, 2);
		assertTrue(logs("GooglePlayExpansionService", "refused").size() > 0);
		assertEquals(View.INVISIBLE, activity.mView.getVisibility());
		assertTrue(logs("GameCoreLib", "init").isEmpty());
	}
}
