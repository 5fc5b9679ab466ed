/*
 * Holds one AdsIndexModel built from the Settings category-to-ad-index mapping and hands that same
 * instance to every caller.
 */
package com.calralix.snews.android.provider;

import com.calralix.snews.android.model.AdsIndexModel;
import com.calralix.snews.android.util.Settings;

public class AdsIndexProvider {
	AdsIndexModel mAdsIndexModel = new AdsIndexModel(Settings.CATEGORY_TO_ADINDEXES);

	public AdsIndexModel getAdsIndex() {
		return mAdsIndexModel;
	}
}
