package com.um.ushow.secsing;

/**
 * Wraps updateFooterSpace so it can be posted as a Runnable.
 */
class SingDetailsLoadTask implements Runnable{
	final SingDetailsActivity activity;

	SingDetailsLoadTask(SingDetailsActivity pParam){
		this.activity = pParam;
	}
	
	@Override
	public void run() {
		this.activity.updateFooterSpace();
		
	}
}
