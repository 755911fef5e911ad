/*
 * Keeps unreported payment records in a static list shared app-wide and mirrors it to the
 * "pay_report_db" SharedPreferences file. loadReports fills the list from storage, removeReport
 * drops an entry once it is reported, and saveReports rewrites storage from the list. The list is
 * null until loadReports runs, so removeReport does nothing before then.
 */
package com.um.ushow.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 缓存未上报成功的支付信息，上报后从集合中删除，并可写入本地或从本地读取
 */
public class PayReportCache {
    public static ArrayList reports = null; // PayRecord array list

    /**
     * 将未上报成功的信息写入本地
     */
    public static void saveReports(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pay_report_db", 0);
        SharedPreferences.Editor edit = pref.edit();
        // Clearing first drops keys left by removed entries, such as money3 after the list shrinks
        // from four records to three.
        edit.clear(); // clear all and rewrite.
        // With a null or empty list only the clear is committed, so saving before loading erases
        // every stored record.
        if ((reports != null) && (reports.size() > 0)) {
            edit.putInt("cellcount", reports.size());
            for (int ii = 0; ii < reports.size(); ii++) {
                PayRecord cell = (PayRecord) reports.get(ii);
                if (cell != null) {
                    edit.putString("orderid" + ii, cell.orderId);
                    edit.putString("cooperorderid" + ii, cell.cooperOrderId);
                    edit.putString("coopercode" + ii, cell.cooperCode);
                    edit.putInt("paytype" + ii, cell.payType);
                    edit.putInt("money" + ii, cell.money);
                }
            }
            edit.commit();
        }
        else
            edit.commit();
    }

    public static void removeReport(String payId) {
        if (payId == null || reports == null)
            return;

        int count = reports.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                PayRecord r = (PayRecord) reports.get(i);
                String orderid = r.orderId;
                if (orderid != null && orderid.equals(payId)) {
                    // Removing inside the loop works only because of the break right after it;
                    // only the first record with this order id is removed.
                    reports.remove(i);
                    break;
                }
            }

        }
    }

    /**
     * 从本地读取未上报的信息
     */
    public static void loadReports(Context context) {
        if (reports == null)
            reports = new ArrayList(0);
        else
            reports.clear();

        SharedPreferences pref = context.getSharedPreferences("pay_report_db", 0);
        int count = pref.getInt("cellcount", 0);
        if (count > 0) {
            for (int ii = 0; ii < count; ii++) {
                String orderid = pref.getString("orderid" + ii, "");
                String cooperorderid = pref.getString("cooperorderid" + ii, "");
                String coopercode = pref.getString("coopercode" + ii, "");
                // Missing int keys come back as -1 for paytype and money.
                int paytype = pref.getInt("paytype" + ii, -1);
                int money = pref.getInt("money" + ii, -1);
                PayRecord cell = new PayRecord(orderid, cooperorderid, coopercode, paytype, money);
                reports.add(cell);
            }
        }
    }
}
