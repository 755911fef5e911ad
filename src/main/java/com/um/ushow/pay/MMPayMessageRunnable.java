/*
 * Runnable holding a message string that it shows in MMPayActivity's failure dialog when run.
 */
package com.um.ushow.pay;

class MMPayMessageRunnable implements Runnable {
		final MMPayActivity activity;
		private final String message;
		MMPayMessageRunnable(MMPayActivity activity , String message ) {
			this.activity = activity;
			this.message = message;
		}
		@Override
		public void run() { // 显示错误对话框
			activity.showFailDialog(message);
		}
	}
