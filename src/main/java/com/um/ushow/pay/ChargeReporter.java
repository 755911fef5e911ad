/*
 * Singleton that keeps pay records in PayReportCache and uploads them as an order recall under tag
 * 666. addRecord appends a record and starts a sync. The reply removes each record whose result
 * status is 1, then saves the cache. The public syncing flag blocks a second upload until onStatus
 * or onResponse for tag 666 clears it.
 */
package com.um.ushow.pay;

import android.content.Context;

import com.um.ushow.UShowApp;
import com.um.ushow.data.PayRecord;
import com.um.ushow.data.PayReportCache;
import com.um.ushow.data.ReportItem;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.api.PacketCallback;

public class ChargeReporter implements PacketCallback {
	
	private static ChargeReporter instance = null;
	private Context context = null;
	public  boolean syncing = false;
	
	private ChargeReporter(Context context) {
		this.context = context;
	}
	
	/**
	 * The first call fixes the context and loads the cached reports; later calls ignore their
	 * argument.
	 */
	public static ChargeReporter getInstance(Context context) {
		if (instance == null) {
			instance = new ChargeReporter(context);
			PayReportCache.loadReports(context);
		}
		return instance;
	}
	
	private void syncRecords() {
		if (syncing)
			return;
		
		// Visitor sessions never upload; their records stay in the cache.
		if (UShowApp.getInstance().isVisitor())
			return;
		
		// An empty or null cache is reloaded once from storage before giving up.
		if ((null == PayReportCache.reports) || (PayReportCache.reports.size() <= 0)) {
			PayReportCache.loadReports(context);
			if ((null == PayReportCache.reports) || (PayReportCache.reports.size() <= 0)) {
				return;
			}
		}
		
		syncing = true;
		PayRecord[] reports = (PayRecord[]) PayReportCache.reports.toArray(new PayRecord[PayReportCache.reports.size()]);
		UShowApp.getInstance().getRequestManager().requestOrderRecall(this, 666, reports);
	}

	@Override
	public void onStatus(int status, String errMsg, int requestType) {
		if (666 == requestType) {
			syncing = false;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestType) {
		if (666 == requestType) {
			syncing = false;
			if (response == null)
				return;
			
			ReportItem[] reportRet = response.getReportResults();
			// When the reply has no results, nothing is removed and the cache is not saved.
			if (reportRet != null && reportRet.length > 0) {
				for (int i=0;i<reportRet.length;++i) {
					if (1 == reportRet[i].status) {
						PayReportCache.removeReport(reportRet[i].orderId);
					}
				}
				PayReportCache.saveReports(context);
			}
		}
	}
	
	public void addRecord(String itemId, String pricename, String productname, int price, int count) {
		PayRecord record = new PayRecord(itemId, pricename, productname, price, count);
		// While the cache list is null, the record is dropped rather than stored, and no sync
		// starts.
		if (null != PayReportCache.reports) {
			PayReportCache.reports.add(record);
			syncRecords();
		}
	}
}
