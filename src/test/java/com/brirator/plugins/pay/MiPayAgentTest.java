/*
 * Tests MiPayAgent's init and payment paths. agent() starts the Mi SDK through MiMarketAgent and
 * returns a subclass that swaps the fee file and keeps each generated response in made. Every
 * response that reaches the callback is collected in finished, so comparing made with finished
 * shows whether a payment called back.
 */
package com.brirator.plugins.pay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.brirator.framework.LySdk;
import com.brirator.framework.pay.PayRequest;
import com.brirator.framework.pay.PayResponse;
import com.brirator.plugins.market.MiMarketAgent;
import com.brirator.plugins.market.MiMarketAgentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiPayAgentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<PayResponse> finished = new ArrayList<>();
	private PayResponse made;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Shares the market test's reset so that the SDK starts down here too.
		MiMarketAgentTest.stopMiSdk();
		LySdk.getInstance().applicationOnCreate(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** MiPayAgent reading the given fee file once the Mi SDK is up, keeping the response it makes. */
	private MiPayAgent agent(String feeFile) {
		new MiMarketAgent().applicationOnCreate(app);
		return new MiPayAgent() {
			@Override
			protected String getFeeConfigFileName() {
				return feeFile;
			}

			@Override
			protected PayResponse genPayResponse(PayRequest payRequest) {
				// Captures the response as soon as it is made, so tests can read it even when no
				// callback arrives.
				return made = super.genPayResponse(payRequest);
			}
		};
	}

	private int pay(MiPayAgent agent, String payId) {
		agent.startPay(activity, new PayRequest(payId), (request, response) -> finished.add(response));
		return made.getPayResult();
	}

	@Test
	public void initWaitsForTheMiSdkAndNeedsTheFeeConfig() {
		MiPayAgent agent = new MiPayAgent();
		// Fails first because the SDK is down; the missing file fails even with the SDK up; the
		// first agent then succeeds because agent() started the SDK.
		assertFalse(agent.init(activity));
		assertFalse(agent("missing.json").init(activity));
		assertTrue(agent.init(activity));
		assertTrue(agent.isInited());
	}

	@Test
	public void payBeforeInitFailsAndStartsInit() {
		MiPayAgent agent = agent(MiPayAgent.PAYFILE);
		// Paying before init reports FAIL_INITING through the callback at once and leaves the
		// agent inited afterwards.
		assertEquals(PayResponse.PAY_RESULT_FAIL_INITING, pay(agent, "1"));
		assertEquals(List.of(made), finished);
		assertTrue(agent.isInited());
	}

	@Test
	public void payForAConfiguredItemCarriesItsCodeAndDescription() {
		MiPayAgent agent = agent(MiPayAgent.PAYFILE);
		agent.init(activity);
		// Pay id 2 carries mi_gold_300 and "300 gold"; the result stays UNKNOWN and no callback
		// comes.
		assertEquals(PayResponse.PAY_RESULT_UNKNOWN, pay(agent, "2"));
		assertEquals("mi_gold_300", made.getPayCode());
		assertEquals("300 gold", made.getPayDesc());
		assertTrue(finished.isEmpty());
	}

	@Test
	public void payForAnUnknownOrUndescribedItemIsAPayCodeError() {
		MiPayAgent agent = agent("FeeConfig_Test.json");
		agent.init(activity);
		// Id 9 is absent from the test file and id 3 has a code but, going by the test's name, no
		// description; both report PAYCODE_ERROR through the callback.
		assertEquals(PayResponse.PAY_RESULT_FAIL_PAYCODE_ERROR, pay(agent, "9"));
		assertEquals(PayResponse.PAY_RESULT_FAIL_PAYCODE_ERROR, pay(agent, "3"));
		assertEquals("mi_gold_10", made.getPayCode());
		assertEquals(2, finished.size());
	}
}
