/*
 * Tracks the basket count and relays each update to its own listeners, which register through the
 * UpdatableBasket base.
 */
package ru.torlerel.app.controllers.basket;

import java.util.HashMap;

public class BasketManager extends UpdatableBasket implements UpdatableBasket.IBasketUpdateListener {
	private final static String TAG = "BasketManager";

	private int mCount = 0;

	private HashMap<String, Integer> mSumMap = new HashMap<String, Integer>();
	private HashMap<String, Boolean> mLiveMap = new HashMap<String, Boolean>();

	public BasketManager() {
		mCount = 0;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public void onBasketUpdate(Integer sum) {
		// Assigning a null Integer to the int field would throw NullPointerException, so null
		// becomes 0.
		if( sum != null ) {
			mCount = sum;
		} else {
			mCount = 0;
		}

		callUpdateListeners( mCount );
	}
}
