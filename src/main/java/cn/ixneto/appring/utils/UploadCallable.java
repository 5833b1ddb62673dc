/*
 * Wraps FamilyImageUploader.postFamilyNumImage as a Callable so it can run inside a FutureTask;
 * call returns the raw reply or null.
 */
package cn.ixneto.appring.utils;

import java.util.concurrent.Callable;

final class UploadCallable implements Callable<String> {
	private final String familyNumId;
	private final String imageData;

	UploadCallable(String familyNumId, String imageData) {
		this.familyNumId = familyNumId;
		this.imageData = imageData;
	}

	@Override
	public String call() throws Exception {
		return FamilyImageUploader.postFamilyNumImage(familyNumId, imageData);
	}
}
