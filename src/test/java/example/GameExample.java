/*
 * Runs the whole flow in one test and prints each step. Order matters: LySdk must get the
 * Application before any agent runs, and MiMarketAgent must start the SDK before MiPayAgent.init
 * can succeed, which the first init call shows by failing.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.H5AuthActivity;
import com.alipay.sdk.app.H5AuthActivityTest;
import com.alipay.sdk.app.AuthResult;
import com.brirator.framework.LySdk;
import com.brirator.framework.pay.BasePayAgent;
import com.brirator.framework.pay.PayRequest;
import com.brirator.plugins.market.MiMarketAgent;
import com.brirator.plugins.market.MiMarketAgentTest;
import com.brirator.plugins.pay.MiPayAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's part: starts the framework, drives each job of the plug-ins and prints what it got. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LySdk.getInstance().applicationOnCreate(app);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Launches that can't be resolved throw, so a jump to an absent market reports false.
		shadowOf(app).checkActivities(true);

		MiPayAgent pay = new MiPayAgent();
		// Prints false, because the SDK isn't started yet.
		System.out.println("MiPayAgent.init before the Mi SDK: " + pay.init(activity));
		MiMarketAgent market = new MiMarketAgent();
		market.applicationOnCreate(app);
		System.out.println("Mi SDK started: " + MiMarketAgent.isSdkInited());
		System.out.println("MiMarketAgent.init: " + market.init(activity));

		LySdk.JumpMarketHandleInterface jump = LySdk.getInstance().getJumpMarket();
		LySdk.JumpMarketCallback back = () -> System.out.println("onJumpReturn");
		// With nothing installed both the check and the jump are false, and the jump shows a
		// toast.
		System.out.println("nothing installed: check 0 " + jump.checkJumpMarket(0)
				+ ", jump 3 " + jump.executeJumpMarket(activity, back, 3, "com.game", false));
		MiMarketAgentTest.install(app, "com.xiaomi.market", "market");
		System.out.println("Mi store installed: check 1 " + jump.checkJumpMarket(1)
				+ ", jump 1 " + jump.executeJumpMarket(activity, back, 1, "com.game", false));
		// peek leaves the intent queued, so getNextStartedActivityForResult below can still read
		// its request code.
		Intent started = shadowOf(activity).peekNextStartedActivity();
		System.out.println("started " + started.getPackage() + " " + started.getDataString());
		// Returning with the jump's request code runs back once, which prints onJumpReturn.
		market.onActivityResult(activity, shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, null);
		market.login(activity);
		System.out.println("login: signed in through the Mi SDK stand-in");

		BasePayAgent.PayCallback printed = (request, response) -> System.out.println("pay " + request.getPayId()
				+ " finished: result " + response.getPayResult() + ", code " + response.getPayCode());
		System.out.println("MiPayAgent.init: " + pay.init(activity));
		// Pay id 1 is configured, so the result stays pending and printed is not called.
		pay.startPay(activity, new PayRequest("1"), printed);
		System.out.println("pay 1: no callback, the code ends there");
		// An id that is missing from the fee table reports PAYCODE_ERROR through printed.
		pay.startPay(activity, new PayRequest("9"), printed);
		// A fresh agent that was never inited answers with FAIL_INITING through printed.
		new MiPayAgent().startPay(activity, new PayRequest("1"), printed);

		// The first link yields SUCCEEDED with auth_code=A1 decoded from %3D, and the second,
		// which has no query, yields CANCELED.
		for (String link : new String[] {"sdklite://h5quit?result=auth_code%3DA1&end_code=9000", "sdklite://h5quit"}) {
			H5AuthActivity auth = H5AuthActivityTest.start(new Intent().putExtra("url", "https://auth.example.com/h5"));
			WebView webView = H5AuthActivityTest.webView(auth);
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
			System.out.println(link + " -> AuthResult.last " + AuthResult.last + ", finished " + auth.isFinishing());
		}
	}
}
