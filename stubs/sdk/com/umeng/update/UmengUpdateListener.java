// Stand-in for Umeng update's UmengUpdateListener (status: 0 yes, 1 no, 2 no wifi, 3 timeout).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
