package com.um.ushow.secsing;

/**
 * Wraps updateFooterSpace so it can be posted as a Runnable.
 */
class SingDetailsUpdateTask implements Runnable{
	final SingDetailsActivity activity;

	SingDetailsUpdateTask(SingDetailsActivity pParam){
		this.activity = pParam;
	}
	
	@Override
	public void run() {
		this.activity.updateFooterSpace();
		
	}
}
