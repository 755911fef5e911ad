/*
 * Runs on the controller's handler after LoadDataTask. It ends the pull-to-refresh, then either
 * creates and attaches the adapter on first use or notifies the existing one. Finally it restores
 * the first visible position read before the update.
 */
package com.um.ushow.im;

class ListRefreshTask implements Runnable {

	final LoadDataTask loader;

    ListRefreshTask(LoadDataTask loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		
		int firstVisable = loader.controller.listView.getFirstVisiblePosition();
		
		loader.controller.listView.onRefreshComplete();
		
		if (loader.controller.adapter == null) {

			loader.controller.adapter = new ChatListAdapter(loader.controller);
			loader.controller.listView.setAdapter(loader.controller.adapter);
		} else {

			loader.controller.adapter.notifyDataSetChanged();
		} // if
		
		loader.controller.listView.setSelection(firstVisable);
	}
}
