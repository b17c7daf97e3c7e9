package com.velmerix.adview;

import com.velmerix.model.AdData;

public interface SplashAdListener {
	/**
	 * 当广告展示给用户的时候
	 */
	void onAdShown(AdData adData);

	/**
	 * 当广告被点击的时候
	 *
	 * @param adData 广告数据
	 */
	void onAdClicked(AdData adData);

	/**
	 * 当用户点击跳过的时候
	 */
	void onAdSkipped(AdData adData);

}
