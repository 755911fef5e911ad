/*
 * Drives the app's charge screens under Robolectric against one StubServer per class, with a newly
 * registered user signed in before each test. Helpers open the pay-type list, tap the row of a
 * charge type and take the screen it starts. They also read the server's orders for the current
 * user and check whether the app's pay queue holds an order. Channel SDKs are steered through
 * static test fields (PayTask.testAnswer, CardPay.testPaid, Purchase.testCode,
 * CTEStoreSDKActivity.testResultCode) that tests set before a submit. No test here has the server
 * confirm an order, so balances are checked to stay at 0.
 */
package com.um.ushow.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.bralenix.ui.CTEStoreSDKActivity;
import com.mokredit.payment.MktPayment;
import com.um.payment.card.CardPay;
import com.um.sec.UMSec;
import com.um.ushow.AppDriver;
import com.um.ushow.SignedIn;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ChargeItem;
import com.ys.youshow.R;

import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PayEndpoints;
import stubs.server.ShellEndpoints;
import stubs.server.StubServer;

/**
 * The charge screens against the replacement server: the pay type list and each pay channel's
 * screen as the list opens it. The channels' stand-ins answer "not paid"; an answer of "paid" only
 * queues the order for its result, and no coins come without the server's confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
	/**
	 * One server serves the whole class, so every test's users and orders sit in it side by side;
	 * this is why orders() filters by uid.
	 */
	private static StubServer server;
	/**
	 * Counts sign-ins across the class so each test registers a new name (payer1, payer2, ...) and
	 * starts with no orders of its own.
	 */
	private static int users;
	private long uid;

	/**
	 * Started once before the first test and stopped after the last.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		// no billing plugin on the updater: MM, 189 and Wo open their screens at once (ChargePluginHelper)
		ShellEndpoints.data(server).offerPlugin = false;
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void signIn() throws Exception {
		String name = "payer" + (++users);
		// Registers the password in the form UMSec.encrypt gives, then signs in through SignedIn;
		// the uid kept here is what orders() filters by.
		server.state.register(name, UMSec.encrypt("secret1", null), name, 0);
		uid = SignedIn.as(server, name, "secret1", false).getUid();
	}

	@After
	public void clearStandIns() {
		// These fields are static and steer the channel SDKs for the whole JVM; clearing them
		// after each test keeps one test's paid answer from reaching the next.
		PayTask.testAnswer = null;
		CardPay.testPaid = false;
		Purchase.testCode = null;
	}

	/** The pay type list as the app opens it (UShowHelper.openChargeCategory), loaded. */
	private static ChargeCategoryActivity category() throws Exception {
		ChargeCategoryActivity category = (ChargeCategoryActivity) AppDriver.launch(
				new Intent(RuntimeEnvironment.getApplication(), ChargeCategoryActivity.class));
		LinearLayout list = (LinearLayout) category.findViewById(R.id.charge_choice);
		// The list fills only after the server's answer lands; waiting for a first row keeps
		// callers from reading an empty chargeItems.
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0));
		return category;
	}

	/** Taps the row of a charge type in the list and opens the screen it starts. */
	private static Activity open(int chargeType) throws Exception {
		ChargeCategoryActivity category = category();
		LinearLayout list = (LinearLayout) category.findViewById(R.id.charge_choice);
		// Child i of the list is read as the row of chargeItems entry i; every row whose type
		// matches gets tapped.
		for (int i = 0; i < category.chargeItems.size(); i++) {
			if (((ChargeItem) category.chargeItems.get(i)).type == chargeType) {
				AppDriver.tap(list.getChildAt(i));
			}
		}
		return AppDriver.next();
	}

	private List<PayEndpoints.Order> orders() {
		// Copies under the lock on PayEndpoints.current and returns a list that needs no lock to
		// read; only orders of this test's uid are kept.
		synchronized (PayEndpoints.current) {
			return PayEndpoints.current.orders.values().stream().filter(o -> o.uid == uid)
					.collect(java.util.stream.Collectors.toList());
		}
	}

	private static String dialogText() {
		// With no dialog open this is "", so contains() checks inside a waitFor keep polling
		// instead of throwing.
		return AppDriver.dialog() == null ? "" : String.join("|", AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
	}

	private static boolean queued(String orderId) {
		// An order counts as queued while payManager holds it, waiting for the server's result;
		// being queued adds no coins by itself.
		return UShowApp.getInstance().getGiftState().payManager.findOrder(orderId) != null;
	}

	@Test
	public void categoryListsThePayTypesAndOpensTheTappedOnesScreen() throws Exception {
		ChargeCategoryActivity category = category();
		LinearLayout list = (LinearLayout) category.findViewById(R.id.charge_choice);
		assertEquals(11, list.getChildCount());
		assertTrue(AppDriver.texts(list).contains("支付宝"));
		assertEquals("客服QQ: 10000", UShowApp.getInstance().getGiftState().notice);
		// Parallel arrays: types[t] must start screens[t], e.g. type 29 starts PayPalActivity with
		// CHARGE_TYPE_KEY 29.
		int[] types = {3, 4, 6, 29};
		String[] screens = {"AlipayActivity", "ChargeCardActivity", "AllCardActivity", "PayPalActivity"};
		for (int t = 0; t < types.length; t++) {
			for (int i = 0; i < category.chargeItems.size(); i++) {
				if (((ChargeItem) category.chargeItems.get(i)).type == types[t]) {
					AppDriver.tap(list.getChildAt(i));
				}
			}
			// getNextStartedActivity takes started intents in order, so each pass checks the
			// intent its own tap started.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.um.ushow.pay." + screens[t], started.getComponent().getClassName());
			assertEquals(types[t], started.getIntExtra("CHARGE_TYPE_KEY", -1));
		}
	}


	@Test
	public void cardTopUpChecksTheCardAndItsNotPaidAnswerQueuesNothing() throws Exception {
		ChargeCardActivity card = (ChargeCardActivity) open(4);
		// Three value names and no loading dialog mean the card values have arrived from the
		// server.
		assertTrue(AppDriver.waitFor(() -> card.valueNames.length == 3 && card.loadDialog == null));
		View root = card.getWindow().getDecorView();
		// Submitting with empty fields stops at the input_card_no toast, and the server has no
		// order.
		AppDriver.tap(root, R.id.rg_confirm_btn);
		assertEquals(card.getString(R.string.input_card_no), ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders().size());

		((EditText) card.findViewById(R.id.lg_email_edit)).setText("12345678901");
		((EditText) card.findViewById(R.id.lg_pwd_edit)).setText("998877");
		AppDriver.tap(root, R.id.rg_confirm_btn);
		assertTrue(dialogText() + "|" + orders().size(), AppDriver.waitFor(() -> dialogText().contains(card.getString(R.string.ordercommitfailed))));
		// The failed submit still made an order, of 10 yuan.
		assertEquals(10, orders().get(0).rmb);
		assertTrue(!queued(orders().get(0).id));

		// With CardPay answering paid, the next submit makes a second order that ends up queued,
		// yet the balance stays 0 because the server confirmed nothing.
		CardPay.testPaid = true;
		// Dismissed so that dialogText reads whatever dialog comes next.
		AppDriver.dialog().dismiss();
		AppDriver.tap(root, R.id.rg_confirm_btn);
		assertTrue(AppDriver.waitFor(() -> orders().size() == 2 && queued(orders().get(1).id)));
		assertEquals(0, server.state.user(uid).balance);
	}

	@Test
	public void allCardListsTheCardsOfItsPayType() throws Exception {
		AllCardActivity card = (AllCardActivity) open(6);
		assertTrue(AppDriver.waitFor(() -> card.cardTypes.size() == 3 && card.loadDialog == null));
		((EditText) card.findViewById(R.id.lg_email_edit)).setText("12345678901");
		((EditText) card.findViewById(R.id.lg_pwd_edit)).setText("998877");
		AppDriver.tap(card.getWindow().getDecorView(), R.id.rg_confirm_btn);
		assertTrue(dialogText() + "|" + orders().size(), AppDriver.waitFor(() -> dialogText().contains(card.getString(R.string.ordercommitfailed))));
		assertEquals(1, orders().size());
	}

	@Test
	public void alipayCancelShowsTheFailureAndOnlyAPaidAnswerQueuesTheOrder() throws Exception {
		AlipayActivity alipay = (AlipayActivity) open(3);
		assertTrue(AppDriver.waitFor(() -> alipay.options.size() == 4 && alipay.loadDialog == null));
		View root = alipay.getWindow().getDecorView();
		// Row 3 leaves the amount to be typed (the Mo9 case fills the money field after picking
		// it); left empty, the submit stops at the inputfillmoney toast.
		choose(alipay, R.id.alipay_select, 3);
		AppDriver.tap(root, R.id.rg_confirm_btn);
		assertEquals(alipay.getString(R.string.inputfillmoney), ShadowToast.getTextOfLatestToast());

		choose(alipay, R.id.alipay_select, 1);
		AppDriver.tap(root, R.id.rg_confirm_btn);
		// With no test answer set, the result shows either the code 6001 or the cancel text, and
		// nothing is queued.
		assertTrue(AppDriver.waitFor(() -> dialogText().contains("6001") || dialogText().contains("取消")));
		// Row 1 makes a 30 yuan order.
		assertEquals(30, orders().get(0).rmb);
		assertTrue(!queued(orders().get(0).id));

		// With this answer string, the next submit's order ends in the queue.
		PayTask.testAnswer = "resultStatus={9000};memo={};result={}";
		AppDriver.dialog().dismiss();
		AppDriver.tap(root, R.id.rg_confirm_btn);
		assertTrue(AppDriver.waitFor(() -> orders().size() == 2 && queued(orders().get(1).id)));
		assertEquals(0, server.state.user(uid).balance);
	}

	/** Taps a pay screen's amount button and the row of its list. */
	private static void choose(BasePayActivity screen, int spinner, int row) {
		AppDriver.tap(screen.getWindow().getDecorView(), spinner);
		AppDriver.tapRow(screen.listView, row);
	}

	/** Taps submit while offline: the order request is lost, the wait ends with the network failure; then back on wifi. */
	private static void orderLostToTheNetwork(BasePayActivity screen) {
		// Offline, the order request never reaches the server, so the first try after onWifi is
		// the first order it sees.
		AppDriver.offline();
		AppDriver.tap(screen.getWindow().getDecorView(), R.id.rg_confirm_btn);
		// The loading dialog clearing is what marks the wait as over.
		assertTrue(AppDriver.waitFor(() -> screen.loadDialog == null));
		assertEquals(screen.getString(R.string.submit_fail_for_net), ShadowToast.getTextOfLatestToast());
		AppDriver.onWifi();
	}

	/** Taps a row of a channel list (the views tagged with their index). */
	private static void tapRow(Activity screen, int index) {
		// findViewWithTag compares with equals, so the autoboxed index matches a row tagged with
		// the same Integer.
		AppDriver.tap(screen.findViewById(R.id.id_listlayout).findViewWithTag(index));
	}

	/** Whether the next screen started for a result is cls (earlier ones are passed over). */
	private static boolean started(Activity screen, Class<?> cls) {
		org.robolectric.shadows.ShadowActivity.IntentForResult next;
		// Peeks without removing; non-matching entries at the head are dropped, and a match is
		// left in place for answer() or the caller to take.
		while ((next = shadowOf(screen).peekNextStartedActivityForResult()) != null
				&& !next.intent.getComponent().getClassName().equals(cls.getName())) {
			shadowOf(screen).getNextStartedActivityForResult();
		}
		return next != null;
	}

	/** Runs the stand-in screen a pay screen started for its result and hands the result back. */
	private static void answer(Activity screen) throws Exception {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume, so it sets its result as it
		// would when opened for real.
		Activity standIn = org.robolectric.Robolectric.buildActivity(cls, started.intent).setup().get();
		// Hands that result code and intent to the pay screen as the result of its request.
		shadowOf(screen).receiveResult(started.intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
	}

	@Test
	public void unionPayGetsItsOrderAndStopsAtTheBlankedTradeAddress() throws Exception {
		EasyPayActivity easy = (EasyPayActivity) open(17);
		assertTrue(AppDriver.waitFor(() -> easy.options.size() == 4 && easy.loadDialog == null));
		AppDriver.tap(easy.getWindow().getDecorView(), R.id.rg_confirm_btn);
		// The submit reaches the order step, then stops at a dialog naming a network connection
		// failure.
		assertTrue(AppDriver.waitFor(() -> dialogText().contains("网络连接失败")));
		assertEquals(10, orders().get(0).rmb);
		assertEquals(0, server.state.user(uid).balance);
	}

	@Test
	public void smsChargeSendsTheChosenChannelsSmsAndQueuesTheOrderOnceSent() throws Exception {
		FastchargeActivity sms = (FastchargeActivity) open(2);
		assertTrue(AppDriver.waitFor(() -> sms.items != null && sms.items.size() == 2));
		tapRow(sms, 1);
		// The dialog's left button confirms the chosen channel and sends its SMS.
		AppDriver.tap(sms.dialog.getWindow().getDecorView(), R.id.left_btn);
		// Nothing changes that could be polled until the SMS is sent, so the looper is simply run.
		settle();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = shadowOf(
				android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		String orderId = orders().get(0).id;
		// The SMS text is the order id after the "PAY30#" prefix, so the server can match the
		// message to the order.
		assertEquals("PAY30#" + orderId, sent.getText());
		// Sent but not yet reported as sent, the order is not queued.
		assertTrue(!queued(orderId));
		// the phone reports the SMS sent
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(),
				null, null, null, Activity.RESULT_OK, null, null);
		assertTrue(AppDriver.waitFor(() -> queued(orderId)));
		assertEquals(0, server.state.user(uid).balance);
	}

	@Test
	public void mmCancelQueuesNothingAndItsPaidAnswerQueuesTheOrder() throws Exception {
		MMPayActivity mm = (MMPayActivity) open(20);
		assertTrue(AppDriver.waitFor(() -> mm.items != null && mm.items.size() == 2));
		// The order already exists once the list has loaded, before any row is tapped.
		String orderId = orders().get(0).id;
		tapRow(mm, 0);
		// With Purchase.testCode null, the answer is given time to land; the order stays out of
		// the queue.
		settle();
		assertTrue(!queued(orderId));
		// With code 102, the next tap's answer queues the same order.
		Purchase.testCode = 102;
		tapRow(mm, 0);
		assertTrue(AppDriver.waitFor(() -> queued(orderId)));
	}

	@Test
	public void store189NotPaidAnswerFailsAndPaidAnswerQueuesTheOrder() throws Exception {
		Pay189Activity store = (Pay189Activity) open(21);
		assertTrue(AppDriver.waitFor(() -> store.channels != null && store.channels.size() == 2));
		String orderId = orders().get(0).id;
		tapRow(store, 0);
		// started() must find the SDK screen first, so that answer() runs that screen and not an
		// earlier one.
		assertTrue(started(store, CTEStoreSDKActivity.class));
		answer(store);
		// With no test result code set, the result ends in a dialog naming the order id.
		assertTrue(AppDriver.waitFor(() -> dialogText().contains(orderId)));
		assertTrue(!queued(orderId));
		CTEStoreSDKActivity.testResultCode = 0;
		tapRow(store, 0);
		assertTrue(started(store, CTEStoreSDKActivity.class));
		answer(store);
		// Cleared right after the answer, since the @After method does not reset this field.
		CTEStoreSDKActivity.testResultCode = null;
		assertTrue(AppDriver.waitFor(() -> queued(orderId)));
	}

	@Test
	public void unicomWoFailedAnswerShowsTheFailure() throws Exception {
		WoPayActivity wo = (WoPayActivity) open(22);
		assertTrue(AppDriver.waitFor(() -> wo.channels != null && wo.channels.size() == 2));
		String orderId = orders().get(0).id;
		tapRow(wo, 1);
		assertTrue(AppDriver.waitFor(() -> dialogText().contains(orderId)));
		assertTrue(!queued(orderId));
	}

	@Test
	public void mo9OpensItsPaymentWithThePayInfoAndANotPaidResultFails() throws Exception {
		Mo9PayActivity mo9 = (Mo9PayActivity) open(26);
		assertTrue(AppDriver.waitFor(() -> mo9.options.size() == 4 && mo9.loadDialog == null));
		// a typed amount too long for a number asks for the amount again and orders nothing
		choose(mo9, R.id.alipay_select, 3);
		((EditText) mo9.findViewById(R.id.id_money_edit)).setText("99999999999");
		AppDriver.tap(mo9.getWindow().getDecorView(), R.id.rg_confirm_btn);
		assertEquals(mo9.getString(R.string.inputfillmoney), ShadowToast.getTextOfLatestToast());
		assertEquals(0, orders().size());
		choose(mo9, R.id.alipay_select, 0);
		AppDriver.tap(mo9.getWindow().getDecorView(), R.id.rg_confirm_btn);
		// Polled because MktPayment starts only after the server answers the order request.
		assertTrue(AppDriver.waitFor(() -> started(mo9, MktPayment.class)));
		String orderId = orders().get(0).id;
		assertEquals(10, orders().get(0).rmb);
		// Running MktPayment with its default answer returns not paid, so a dialog naming the
		// order follows and nothing is queued.
		answer(mo9);
		assertTrue(dialogText() + "|" + orderId + "|" + ShadowToast.getTextOfLatestToast(), AppDriver.waitFor(() -> dialogText().contains(orderId)));
		assertTrue(!queued(orderId));
	}

	@Test
	public void payPalPostsTheOrderToItsPageAndThePagesAnswerDecides() throws Exception {
		PayPalActivity payPal = (PayPalActivity) open(29);
		assertTrue(AppDriver.waitFor(() -> payPal.options.size() == 4 && payPal.loadDialog == null));
		AppDriver.tap(payPal.getWindow().getDecorView(), R.id.rg_confirm_btn);
		assertTrue(AppDriver.waitFor(() -> orders().size() == 1 && payPal.loadDialog == null));
		String orderId = orders().get(0).id;
		assertEquals(10, orders().get(0).rmb);
		PayPalWebView page = (PayPalWebView) payPal.findViewById(R.id.id_webview);
		assertEquals(View.VISIBLE, payPal.findViewById(R.id.id_paypal_root).getVisibility());
		// a site a link leads to can't report the payment; the pay server's pages can
		android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
		// After a link to another host, the page's finish call with 1 queues nothing.
		client.shouldOverrideUrlLoading(page, "http://elsewhere.example/");
		page.new AndroidInterface().finish("", 1);
		settle();
		assertTrue(!queued(orderId));
		// Once the pay server's return page has loaded, finish with 0 shows a dialog naming the
		// order and finish with 1 queues it.
		client.shouldOverrideUrlLoading(page, "http://" + StubServer.HOST + ":" + server.httpPort + "/paygw/paypal/return");
		page.new AndroidInterface().finish("", 0);
		assertTrue(AppDriver.waitFor(() -> dialogText().contains(orderId)));
		page.new AndroidInterface().finish("", 1);
		assertTrue(AppDriver.waitFor(() -> queued(orderId)));
	}

	@Test
	public void agentChoiceComesBackToThePayScreenAndIsMarkedWhenReopened() throws Exception {
		// a charge link (ushow_jump:charge) names its agent
		com.um.ushow.util.UShowHelper.handleJumpUrl(category(), "product:app:ushow_jump:charge{3}agentid{8001}agentname{官方代理}", -1);
		AlipayActivity alipay = (AlipayActivity) AppDriver.next();
		android.widget.TextView agent = (android.widget.TextView) alipay.findViewById(R.id.id_agent_tv);
		assertTrue(agent.getText().toString().contains("官方代理(8001)"));
		android.widget.ListView list = agents(alipay);
		AppDriver.tapRow(list, 2);
		PayAgentActivity agents = (PayAgentActivity) list.getContext();
		// The test launched the agent list itself, so its result is handed to the pay screen by
		// hand.
		shadowOf(alipay).receiveResult(agents.getIntent(), shadowOf(agents).getResultCode(), shadowOf(agents).getResultIntent());
		assertTrue(agent.getText().toString().contains("金牌代理(8002)"));

		// reopened, the choice marks the agent picked, and only it
		list = agents(alipay);
		// On reopening, the selection mark shows on row 2 and is hidden on row 0.
		assertEquals(View.VISIBLE, AppDriver.row(list, 2).findViewById(R.id.id_sel_mark).getVisibility());
		assertEquals(View.GONE, AppDriver.row(list, 0).findViewById(R.id.id_sel_mark).getVisibility());
	}

	/** Taps a pay screen's agent button and opens the agent list it starts, loaded. */
	private static android.widget.ListView agents(BasePayActivity screen) throws Exception {
		AppDriver.tap(screen.getWindow().getDecorView(), R.id.set_agent);
		assertTrue(started(screen, PayAgentActivity.class));
		// Launched from the very intent the pay screen started, so the list gets the extras the
		// screen sent, such as the current choice.
		PayAgentActivity agents = (PayAgentActivity) AppDriver.launch(shadowOf(screen).getNextStartedActivityForResult().intent);
		assertTrue(AppDriver.waitFor(() -> agents.agents.size() == 3));
		return (android.widget.ListView) agents.findViewById(R.id.id_agent_lst);
	}

	/** Runs the main looper for about a second, for answers that change nothing to wait for. */
	private static void settle() throws InterruptedException {
		// 100 rounds of 50 ms advance the looper's clock by 5 s, and the 10 ms sleeps give
		// background threads about 1 s of real time.
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Each pay type shows the icon the server hands out for it. */
	@Test
	public void payTypesShowTheirIcons() throws Exception {
		ChargeCategoryActivity category = category();
		// Icons arrive after the rows, so the wait lasts until every icon view has a drawable.
		assertTrue(AppDriver.waitFor(() -> category.iconViews.stream()
				.allMatch(icon -> ((android.widget.ImageView) icon).getDrawable() != null)));
	}

	/** A card order lost to the network ends the wait with the network failure, and the next try orders. */
	@Test
	public void cardOrderLostToTheNetworkEndsTheWaitAndTheNextTryOrders() throws Exception {
		ChargeCardActivity card = (ChargeCardActivity) open(4);
		assertTrue(AppDriver.waitFor(() -> card.valueNames.length == 3 && card.loadDialog == null));
		((EditText) card.findViewById(R.id.lg_email_edit)).setText("12345678901");
		((EditText) card.findViewById(R.id.lg_pwd_edit)).setText("998877");
		orderLostToTheNetwork(card);
		AppDriver.tap(card.getWindow().getDecorView(), R.id.rg_confirm_btn);
		// The lost try never reached the server, so the retry leaves exactly one order.
		assertTrue(AppDriver.waitFor(() -> orders().size() == 1));
	}

	/** All-card: an order lost to the network ends the wait; a paid order is reported with the card type chosen, whatever the amount. */
	@Test
	public void allCardReportsThePaidOrderWithTheChosenCardType() throws Exception {
		// a report an earlier case left unanswered would hold this one back
		ChargeReporter.getInstance(UShowApp.getInstance()).syncing = false;
		AllCardActivity card = (AllCardActivity) open(6);
		assertTrue(AppDriver.waitFor(() -> card.cardTypes.size() == 3 && card.optionLabels.length == 3));
		// Row 1 makes a 30 yuan order.
		choose(card, R.id.charge_phone_rly, 1);
		((EditText) card.findViewById(R.id.lg_email_edit)).setText("12345678901");
		((EditText) card.findViewById(R.id.lg_pwd_edit)).setText("998877");
		orderLostToTheNetwork(card);
		CardPay.testPaid = true;
		AppDriver.tap(card.getWindow().getDecorView(), R.id.rg_confirm_btn);
		assertTrue(AppDriver.waitFor(() -> orders().size() == 1 && orders().get(0).reported));
		assertEquals(30, orders().get(0).rmb);
		// The screen was opened as pay type 6, yet the report carries 4, taken from the card type
		// chosen.
		assertEquals(4, orders().get(0).reportedPayType);
	}

	/** PayPal: an order lost to the network ends the wait with the network failure, and the next try orders. */
	@Test
	public void payPalOrderLostToTheNetworkEndsTheWaitAndTheNextTryOrders() throws Exception {
		PayPalActivity payPal = (PayPalActivity) open(29);
		assertTrue(AppDriver.waitFor(() -> payPal.options.size() == 4 && payPal.loadDialog == null));
		orderLostToTheNetwork(payPal);
		AppDriver.tap(payPal.getWindow().getDecorView(), R.id.rg_confirm_btn);
		// Only the retry reached the server, so exactly one order exists once the wait ends.
		assertTrue(AppDriver.waitFor(() -> orders().size() == 1 && payPal.loadDialog == null));
	}
}
