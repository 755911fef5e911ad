package com.um.ushow.dialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import stubs.server.*;
@RunWith(RobolectricTestRunner.class)
public class ZzProbeTest {
	@Test
	public void probe() throws Exception {
		StubServer server = StubServer.start(0);
		State.User fan = DialogTests.login(server, "sofafan", 350);
		com.um.ushow.room.ChatRoomActivity room = DialogTests.room();
		System.out.println("PROBE host " + room.getRoomInfo().hostId);
		room.showGiftDialog(0);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("PROBE dialog " + d);
		SofaDialog sofas = (SofaDialog) d;
		com.um.ushow.AppDriver.waitFor(() -> sofas.roomSeatInfo != null);
		System.out.println("PROBE info " + sofas.roomSeatInfo + " owner " + sofas.ownerInfo + " req " + sofas.requestId + " toast " + ShadowToast.getTextOfLatestToast() + " visitor " + com.um.ushow.UShowApp.getInstance().isVisitor());
		server.stop();
	}
}
