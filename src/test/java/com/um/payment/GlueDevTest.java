package com.um.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.um.payment.fastpay.ChargeCallback;
import com.um.payment.fastpay.UMCharge;
import com.um.payment.network.data.ChannelData;
import com.um.payment.network.data.ChargeInfo;
import com.um.payment.network.data.PayInfo;
import com.um.payment.alipay.AlipayPayment;
import com.um.payment.alipay.PaymentCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.PayEndpoints;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlueDevTest {
	static StubServer server;
	static long uid;

	@BeforeClass public static void up() throws Exception { server = StubServer.start(0); uid = server.state.visitor().uid; }
	@AfterClass public static void down() { server.stop(); }

	@Before public void wifi() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	static void await(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
		assertTrue(c.getAsBoolean());
	}

	@Test public void codec() throws Exception {
		byte[] c = com.um.payment.mmpay.CryptoUtil.encodeBuffer(RuntimeEnvironment.getApplication(), java.nio.ByteBuffer.wrap("{\"a\":1}".getBytes()), "ORDER_INFO_KEY_PLACEHOLDER").array();
		System.out.println("CIPHER " + c.length);
		com.um.UmUtilTools.Imp.UmEnDecImp imp = new com.um.UmUtilTools.Imp.UmEnDecImp();
		byte[] out = new byte[c.length];
		System.out.println("DEC " + imp.DecData(c, "ORDER_INFO_KEY_PLACEHOLDER".getBytes(), out));
	}

	@Test public void sms() throws Exception {
		final Object[] got = new Object[2];
		UMCharge charge = UMCharge.getInstance(RuntimeEnvironment.getApplication(), new ChargeCallback() {
			public void onChannelsResult(ArrayList list, int serial) { got[0] = list; got[1] = serial; }
			public void onSmsResult(int serial) { got[0] = "sms" + serial; }
		});
		charge.startCharge((int) uid);
		await(() -> got[1] != null);
		System.out.println("SMS " + got[1] + " " + got[0]);
		assertEquals(0, got[1]);
		com.um.payment.fastpay.ChargeRecord r = (com.um.payment.fastpay.ChargeRecord) ((List) got[0]).get(0);
		System.out.println("REC " + r.orderId + " " + r.smsCommand + " " + r.orderSign + " " + r.channelName);
		charge.submitOrder(r.getOrderInfo());
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		System.out.println("SENT " + sms.getDestinationAddress() + " " + sms.getText());
		sms.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		await(() -> ("sms0").equals(got[0]) || ("sms-1").equals(got[0]));
		System.out.println("SMSRESULT " + got[0]);
	}

	@Test public void mm() throws Exception {
		final Object[] got = new Object[2];
		com.um.payment.mmpay.PayManager pm = com.um.payment.mmpay.PayManager.create(RuntimeEnvironment.getApplication(), new com.um.payment.mmpay.PayCallback() {
			public void onResult(List l, int s) { got[0] = l; got[1] = s; }
			public void onMessage(Message m) {}
		});
		pm.startCharge((int) uid);
		await(() -> got[1] != null);
		System.out.println("MM " + got[1] + " " + got[0] + " " + pm.getOrderId());
		assertEquals(0, got[1]);
		assertEquals(2, ((List) got[0]).size());
		System.out.println(((ChannelData) ((List) got[0]).get(0)).payCode);
	}

	@Test public void t189() throws Exception {
		final Object[] got = new Object[2];
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.um.payment.charge.MmChargeController c = com.um.payment.charge.MmChargeController.create(a, (l, s) -> { got[0] = l; got[1] = s; });
		c.setChargeId((int) uid);
		await(() -> got[1] != null);
		System.out.println("189 " + got[1] + " " + got[0] + " " + c.getOrderId());
		assertEquals(1, got[1]);
	}

	@Test public void wo() throws Exception {
		final Object[] got = new Object[2];
		com.um.payment.unicom.ChargeManager m = com.um.payment.unicom.ChargeManager.create(RuntimeEnvironment.getApplication(), new com.um.payment.unicom.ChargeListener() {
			public void onPayResult(int f, String o, String msg) { got[0] = o; got[1] = f; }
			public void onOrderList(List list, int f) { got[0] = list; got[1] = f; }
		});
		m.setPayMode((int) uid);
		await(() -> got[1] != null);
		System.out.println("WO " + got[1] + " " + got[0] + " " + m.getOrderId());
		assertEquals(1, got[1]);
	}

	@Test public void mo9() throws Exception {
		final Object[] got = new Object[4];
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.um.payment.checkout.PayManager pm = new com.um.payment.checkout.PayManager();
		pm.init(a, (o, p, r, e) -> { got[0] = o; got[1] = p; got[2] = r; got[3] = e; });
		pm.startCharge(1000, "mo9", "" + uid, 1, 0);
		await(() -> got[0] != null || got[3] != null);
		System.out.println("MO9 " + got[0] + " " + got[1] + " " + got[2] + " " + got[3]);
	}

	@Test public void alipay() throws Exception {
		final List<String> calls = new ArrayList<>();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AlipayPayment p = new AlipayPayment(a, new PaymentCallback() {
			public void setState(int s) { calls.add("state" + s); }
			public void onRequestStart() { calls.add("start"); }
			public void onPrepared() { calls.add("prepared"); }
			public void onFailed() { calls.add("failed"); }
			public void onError(int c) { calls.add("error"); }
			public void onResult(Activity ac, String m, String s) { calls.add("result " + m + " " + s); }
			public void onSuccess(Activity ac, String t, String m, String o) { calls.add("success " + t + " " + o); }
		});
		p.requestOrder(a, "s", "b", (int) uid, 10, 1, 0);
		await(() -> calls.stream().anyMatch(s -> s.startsWith("result") || s.startsWith("success") || s.equals("failed")));
		System.out.println("ALIPAY " + calls);
	}
}
