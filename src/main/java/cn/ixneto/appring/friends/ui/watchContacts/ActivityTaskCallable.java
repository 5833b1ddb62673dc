/*
 * Wraps FamilyDetailActivity.uploadImage as a Callable so it can run as a task that returns
 * uploadImage's string result.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import java.util.concurrent.Callable;

class ActivityTaskCallable implements Callable<String> {
	final FamilyDetailActivity activity;

	ActivityTaskCallable(FamilyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public String call() throws Exception {
		return activity.uploadImage();
	}
}
