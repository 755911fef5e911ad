package com.um.ushow.pay;

import android.app.AlertDialog;

import com.um.ushow.plugin.PluginListener;
import com.um.ushow.plugin.PluginManager;
import com.ys.youshow.R;

/**
 * The carrier billing plugin (MM 20, 189 store 21, Unicom Wo 22) a pay type needs: asks the plugin
 * server for it, downloads it when it is not installed and offers to install it; with the plugin in
 * place, or when the server offers none, the pay type's screen opens.
 */
class ChargePluginHelper implements PluginListener {
	private final ChargeCategoryActivity activity;
	private final int pluginType;
	private final PluginManager manager;

	ChargePluginHelper(ChargeCategoryActivity activity, int pluginType) {
		this.activity = activity;
		this.pluginType = pluginType;
		// The manager reports back to this helper through the PluginListener methods.
		this.manager = new PluginManager(activity, this);
	}

	void initPlugin() {
		manager.startCheck(pluginType);
	}

	int getPluginName() {
		return pluginType;
	}

	@Override
	public void onCheckResult(int errCode, int type) {
		// Error code 1 with the plugin absent starts a download; any other result opens the pay
		// screen directly.
		if (errCode == 1 && !manager.isPluginInstalled(type)) {
			manager.startDownload();
		} else {
			activity.openPayScreen(type);
		}
	}

	/** progress 0: the plugin is downloaded; anything else: the download failed. */
	@Override
	public void onDownloadProgress(int progress, int type) {
		// One dialog at a time: a report that comes while one is showing, or while the activity
		// finishes, is dropped.
		if (activity.isFinishing() || activity.dialogShowing) {
			return;
		}
		// Set before the dialog shows, so repeated progress reports do not stack dialogs.
		activity.dialogShowing = true;
		new AlertDialog.Builder(activity)
				.setMessage(progress == 0 ? R.string.pay_plugin_install : R.string.pay_plugin_retry)
				.setPositiveButton(R.string.ok, new ApkInstallClickListener(activity, progress != 0))
				.setNegativeButton(R.string.cancel, new DismissFlagListener(activity)).show();
	}
}
