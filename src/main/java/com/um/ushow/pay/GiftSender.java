/*
 * Singleton PacketCallback for gift sending that clears the static sending flag when a tag-602
 * request reports a status or a reply. On a reply while the static gift store's count is 1, it
 * clears the stored records, saves the store and shows a success toast.
 */
package com.um.ushow.pay;

import android.content.Context;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.data.EnjoyStore;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class GiftSender implements PacketCallback {
	
	public static EnjoyStore gifts = new EnjoyStore();
	public static boolean	sending = false;
	
	private Context context = null;
	private static GiftSender instance = null;
	
	private boolean pending = false;
	private Thread sendThread = null;
	
	private GiftSender(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call fixes the context that later saves use; later arguments are ignored.
	 */
	public static GiftSender getInstance(Context context) {
		if (instance == null) {
			instance = new GiftSender(context);
		}
		return instance;
	}

	@Override
	public void onStatus(int status, String errMsg, int requestType) {
		if (602 == requestType) {
			sending = false;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestType) {
		if (602 == requestType) {
			sending = false;
			// With any other count, the records are left unchanged and no toast is shown.
			if (gifts.count == 1) {
				gifts.records.clear();
				if (gifts != null)
					gifts.saveRecords(context);
				UShowHelper.showToast(UShowApp.getInstance().getString(R.string.send_gift_success), Toast.LENGTH_LONG);
			}
		}
	}
}
