/*
 * Robolectric tests that open CashierActivity the way a host app does and check what it is started
 * with, shows, logs and returns. GardaRoSDK.mGardaRoLog and Constants.APP_NIGHT_MODE are static,
 * so reset restores them after each test to keep one test's logger or display mode out of the
 * next.
 */
package com.gardaro.sdk;

import static com.gardaro.sdk.GardaRoSDK.PayResultCode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;

import com.gardaro.sdk.utils.GardaRoLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {

	@After
	public void reset() {
		GardaRoSDK.mGardaRoLog = null;
		Constants.APP_NIGHT_MODE = GardaRoSDK.AppMode.SYSTEM;
	}

	@Test
	public void productionEnvAndOwnRequestCode() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The last argument, 7, is the caller's own request code, and it must come back on the
		// started intent.
		GardaRoSDK.createPayment(host, "a=1", "wx1", GardaRoSDK.GARDARO_ENV_PRO, 7);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(7, started.requestCode);
		assertEquals(Constants.getCashierBaseUrl(GardaRoSDK.GARDARO_ENV_PRO) + "?a=1", started.intent.getStringExtra("paymentUrl"));
		// Guards against both environments resolving to the same cashier address.
		assertFalse(Constants.getCashierBaseUrl(GardaRoSDK.GARDARO_ENV_PRO).equals(Constants.getCashierBaseUrl(GardaRoSDK.GARDARO_ENV_SIT)));
	}

	@Test
	public void progressBarHidesAtHundred() {
		CashierActivity cashier = ExampleTest.open();
		// The first child of ProgressWebView is the ProgressBar that this test drives through its
		// chrome client.
		ProgressBar bar = (ProgressBar) cashier.mWebView.getChildAt(0);
		cashier.mWebView.mWebChromeClient.onProgressChanged(cashier.mWebView, 100);
		assertEquals(View.GONE, bar.getVisibility());
		// Dropping back to 40 after 100 checks that the bar appears again for a new load, not only
		// that it hides.
		cashier.mWebView.mWebChromeClient.onProgressChanged(cashier.mWebView, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
	}

	@Test
	public void loadErrorShowsErrorViewAndReloadBringsWebBack() {
		CashierActivity cashier = ExampleTest.open();
		shadowOf(cashier.mWebView).getWebViewClient().onReceivedError(cashier.mWebView, -2, "net", "https://x");
		assertEquals(View.GONE, cashier.mWebView.getVisibility());
		cashier.findViewById(R.id.reload_btn).performClick();
		// After reload the error view is detached, so its button can no longer be found in the
		// activity.
		assertNull(cashier.findViewById(R.id.reload_btn));
		assertEquals(View.VISIBLE, cashier.mWebView.getVisibility());
		assertEquals(1, shadowOf(cashier.mWebView).getReloadInvocations());
	}

	@Test
	public void backStepsThroughHistoryThenCancels() {
		CashierActivity cashier = ExampleTest.open();
		ShadowWebView web = shadowOf(cashier.mWebView);
		web.pushEntryToHistory("https://x/1");
		web.pushEntryToHistory("https://x/2");
		// With two history entries canGoBack is true, so the back button steps back instead of
		// finishing.
		cashier.findViewById(R.id.backBtn).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(cashier.isFinishing());
		// The test expects no earlier entry after that one goBack, so this press cancels.
		cashier.onBackPressed();
		assertTrue(cashier.isFinishing());
		assertEquals(CANCEL_CODE, shadowOf(cashier).getResultCode());
	}

	@Test
	public void nightModeForcedUsesNightColors() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// NIGHT forces night resources whatever the system setting is; the header colour is
		// compared with the night value.
		GardaRoSDK.createPayment(host, "a=1", "wx1", 0, 1, null, GardaRoSDK.AppMode.NIGHT);
		CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals(0xFF1E1E1E, ((ColorDrawable) cashier.findViewById(R.id.header).getBackground()).getColor());
	}

	@Test
	public void hostLoggerGetsLinesAndNullKeepsIt() {
		List<String> lines = new ArrayList<>();
		GardaRoLog logger = (level, msg) -> lines.add(level + ":" + msg);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GardaRoSDK.createPayment(host, "a=1", "wx1", 0, logger);
		// A null logger does not replace the one already registered, so that logger still receives
		// output.
		GardaRoSDK.createPayment(host, "a=1", "wx1", 0, null);
		assertSame(logger, GardaRoSDK.mGardaRoLog);
		CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		cashier.onBackPressed();
		// finishWithCode logs at level "i", which reaches the host logger as "i:" followed by the
		// message.
		assertTrue(lines.contains("i:收银台结束: " + CANCEL_CODE));
	}
}
