/*
 * Delayed body of a headline pull-to-refresh. It resets index to 0, flag to 2 and PAGENOW to 1,
 * then reloads the headline images and the headline data, passing false.
 */
package cn.albevex.gzcity.fragment;

class RefreshRunnable implements Runnable {
	final HeadlineRefreshListener listener;

	RefreshRunnable(HeadlineRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.index = 0;
		listener.fragment.flag = 2;
		listener.fragment.PAGENOW = 1;
		listener.fragment.getHeadLineImg();
		listener.fragment.getHeadLineData(false);
		
	}
	
}
