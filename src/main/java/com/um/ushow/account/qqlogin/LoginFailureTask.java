/*
 * Posted by postFailure. On the handler's thread it closes the progress dialog first, then calls
 * the outer listener's onFailure with the stored type, code and message.
 */
package com.um.ushow.account.qqlogin;

class LoginFailureTask implements Runnable {
	private final int type;
	private final int code;
	private final String message;
	final ThirdPartyLogin manager;

	LoginFailureTask(ThirdPartyLogin manager, int type, int code, String message) {
		this.manager=manager;
		this.type=type;
		this.code=code;
		this.message=message;
	}
	@Override
	public void run() {
		manager.dismissProgress();
		manager.listener.onFailure(type, code, message);
	}
}
