/*
 * Application subclass that sets up shared services when the process starts and releases them in
 * onTerminate. onCreate stores the instance in a static field first, then initializes the network
 * controller and subscribes to the push topic. getContext and isServiceRunningCheck both rely on
 * that static field being set.
 */
package mmm.slpck.chungbuk;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.google.firebase.messaging.FirebaseMessaging;

import mmm.slpck.chungbuk.common.Constants;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.util.CLog;

public class MyApplication extends MultiDexApplication {

	/**
	 * Assigned once in onCreate; any static caller that runs before then reads null.
	 */
	private static Context appContext = null;
	
	@Override
	public void onCreate() {

		super.onCreate();
		appContext = this;

		// 테스트용 콘솔로그 플러그
		CLog.info("onCreate()");

		// 네트워크 초기화
		NetworkController.getInstance().init(getApplicationContext());

		/* fcm 관련 Topic 설정 */
		FirebaseMessaging.getInstance().subscribeToTopic(Constants.PUSH_TOPIC);

	}

	/**
	 * getting application context
	 *
	 */
	public static Context getContext() {

		return appContext;
	}

	/**
	 * called when application ends
	 *
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		
		super.onTerminate();
		CLog.info("onTerminate()");

        /* 어플리케이션 종료시 필요한 액션 */
		NetworkController.getInstance().clear();
	}

	/* checking service alive */
	public static boolean isServiceRunningCheck() {
		ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE lifts the count limit so every running service is checked; the first
		// class-name match returns true.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// The string must equal the service's fully qualified class name exactly; moving or
			// renaming that class makes this check return false.
			if ("mmm.slpck.chungbuk.service.iBeaconScanService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
