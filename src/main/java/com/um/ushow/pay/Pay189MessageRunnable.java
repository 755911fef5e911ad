/*
 * Runnable that shows its stored message in Pay189Activity's failure dialog when run.
 */
package com.um.ushow.pay;

class Pay189MessageRunnable implements Runnable {
		final Pay189Activity activity;
		private final String message;
		Pay189MessageRunnable(Pay189Activity activity , String message ) {
			this.activity = activity;
			this.message = message;
		}
		@Override
		public void run() { // 显示错误对话框
			activity.showFailDialog(message);
		}
	}
