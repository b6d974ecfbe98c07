/*
 * Drives H5AuthActivity under Robolectric by calling its WebViewClient and DownloadListener
 * directly. The tests check the address it loads, the loading dialog, how special links set
 * AuthResult.last and finish the activity, the back key, the certificate prompt and the download
 * hand-off. Each test gets a fresh activity opened on an https address through the instance
 * fields.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {
	private static final String URL = "https://auth.example.com/h5";

	/**
	 * JUnit builds a new instance for each test, so every test starts with its own activity
	 * already loading URL.
	 */
	private H5AuthActivity activity = start(new Intent().putExtra("url", URL));
	private WebView webView = webView(activity);
	private WebViewClient client = shadowOf(webView).getWebViewClient();

	/**
	 * setup() runs create, start and resume, so by the time this returns the activity has either
	 * loaded its page or finished itself.
	 */
	public static H5AuthActivity start(Intent intent) {
		return Robolectric.buildActivity(H5AuthActivity.class, intent).setup().get();
	}

	public static WebView webView(H5AuthActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Expects the WebView to be the first child of the first view under the content frame; a
		// change to the activity's layout breaks this cast.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Hands the link to a new activity while another thread waits on AuthTask.LOCK; gives AuthResult.last. */
	private String follow(String link) throws Exception {
		// Plays the caller that blocks on AuthTask.LOCK until the activity wakes it.
		Thread waiter = new Thread(() -> {
			synchronized (AuthTask.LOCK) {
				try {
					AuthTask.LOCK.wait();
				}
				catch (InterruptedException e) {
				}
			}
		});
		waiter.start();
		while (waiter.getState() != Thread.State.WAITING) Thread.yield();
		H5AuthActivity activity = start(new Intent().putExtra("url", URL));
		WebView webView = webView(activity);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		assertTrue(activity.isFinishing());
		// Five seconds bound the wait, and isAlive then tells whether finishing the activity woke
		// the waiter.
		waiter.join(5000);
		assertFalse(waiter.isAlive());
		// AuthResult.last is static, so it holds the most recent result of any activity in this
		// process.
		return AuthResult.last;
	}

	@Test
	public void opensOnlyAnHttpAddressAndLoadsOtherLinks() {
		// With no url extra, or with a non-http address, the activity finishes at once.
		assertTrue(start(new Intent()).isFinishing());
		assertTrue(start(new Intent().putExtra("url", "file:///sdcard/auth.html")).isFinishing());
		assertFalse(activity.isFinishing());
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		// The suffix is built by Utils.userAgentSuffix from the package name and versionName, here
		// com.brirator.plugins and 1.0.
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" (com.brirator.plugins/1.0)"));
		// A plain https link is loaded by the activity's own WebView and reported as handled.
		assertTrue(client.shouldOverrideUrlLoading(webView, URL + "/next"));
		assertEquals(URL + "/next", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void showsLoadingWhileAPageLoadsForThirtySecondsAtMost() {
		client.onPageStarted(webView, URL, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		client.onPageFinished(webView, URL);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		client.onPageStarted(webView, URL, null);
		// After 29 of the 30 seconds the dialog still shows; the last second fires the timeout,
		// whose TimeoutRunnable dismisses it.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void resultLinksSetTheResultAndFinish() throws Exception {
		// The result holds a space, '=' and '&', so the URL encoding must be undone for the exact
		// text to come back.
		String result = "auth_code=A 1&success=true";
		assertEquals("resultStatus={9000};memo={\u5904\u7406\u6210\u529f};result={" + result + "}",
				follow("sdklite://h5quit?result=" + URLEncoder.encode(result, "UTF-8") + "&end_code=9000"));
		// An unknown end code such as 6004 maps to FAILED 4000, an empty one maps to PARAMS_ERROR
		// 4001, and a link with no query at all maps to CANCELED 6001.
		assertTrue(follow("sdklite://h5quit?result=x&end_code=6004").startsWith("resultStatus={4000};"));
		assertTrue(follow("sdklite://h5quit?result=x&end_code=").startsWith("resultStatus={4001};"));
		assertTrue(follow("sdklite://h5quit").startsWith("resultStatus={6001};"));
	}

	@Test
	public void clientLinksOpenTheClientUnlessItsKeyDiffers() throws Exception {
		String link = "alipays://platformapi/startApp?appId=20000067";
		// With no client package installed, the link is taken over but nothing is started.
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		assertNull(shadowOf(activity).getNextStartedActivity());

		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		alipay.signatures = new Signature[] {new Signature("00")};
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		assertTrue(client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=1"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("alipays://platformapi/startApp?appId=1", intent.getDataString());

		// A different certificate from the test resources: the link is taken over, nothing starts,
		// and StatisticRecorder logs a biz ClientSignError event under the SDK's tag.
		alipay.signatures = new Signature[] {new Signature(getClass().getResourceAsStream("other-cert.der").readAllBytes())};
		shadowOf(activity.getPackageManager()).installPackage(alipay);
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("AlipaySdk").get(0).msg.startsWith("biz,ClientSignError,"));
	}

	@Test
	public void backGoesBackOrWithoutHistoryCancelsAndAfterALoadErrorReportsNetworkError() {
		// With no history, back cancels and AuthResult.last gets CANCELED's 6001.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(AuthResult.last.startsWith("resultStatus={6001};"));

		H5AuthActivity other = start(new Intent().putExtra("url", URL));
		// With history, back only steps the WebView back and the activity stays.
		shadowOf(webView(other)).setCanGoBack(true);
		other.onBackPressed();
		assertFalse(other.isFinishing());
		assertEquals(1, shadowOf(webView(other)).getGoBackInvocations());
		// After a load error, back finishes with NETWORK_ERROR 6002 even though the history is
		// still there.
		shadowOf(webView(other)).getWebViewClient().onReceivedError(webView(other), -2, "offline", URL);
		other.onBackPressed();
		assertTrue(other.isFinishing());
		assertTrue(AuthResult.last.startsWith("resultStatus={6002};"));
	}

	@Test
	public void certificateErrorAsksWhetherToGoOn() {
		int[] answers = {0, 0};
		// Counts proceed calls in answers[0] and cancel calls in answers[1].
		SslErrorHandler handler = new SslErrorHandler() {
			@Override
			public void proceed() {
				answers[0]++;
			}

			@Override
			public void cancel() {
				answers[1]++;
			}
		};
		client.onReceivedSslError(webView, handler, null);
		// Each certificate error is logged as a net event before any prompt.
		assertEquals("net,SSLAUTHError,\u8bc1\u4e66\u9519\u8bef", ShadowLog.getLogsForTag("AlipaySdk").get(0).msg);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the click's work reach the dialog's listener.
		shadowOf(Looper.getMainLooper()).idle();
		client.onReceivedSslError(webView, handler, null);
		// The second error proceeds without a click because sslProceedAllowed is set, which brings
		// the proceed count to 2.
		assertArrayEquals(new int[] {2, 0}, answers);
		client.onReceivedSslError(webView, handler, null);
		// Pressing the negative button on the latest prompt cancels the handler once and leaves
		// the proceed count at 2.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new int[] {2, 1}, answers);
	}

	@Test
	public void downloadsAreHandedOn() {
		// Only the address matters; ExternalDownloadListener ignores the user agent, disposition,
		// type and length.
		shadowOf(webView).getDownloadListener().onDownloadStart(URL + "/app.apk", "", "", "", 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL + "/app.apk", intent.getDataString());
	}
}
