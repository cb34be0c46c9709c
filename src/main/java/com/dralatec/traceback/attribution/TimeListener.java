package com.dralatec.traceback.attribution;

public interface TimeListener {

	void onTimes(SyncManager manager);
}
