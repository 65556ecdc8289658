// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener, which no registry serves.
package com.iflytek.cloud;

public interface InitListener {

	/** code 0 is success */
	void onInit(int code);
}
