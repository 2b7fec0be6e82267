package kr.co.dalnetor.focusmpartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reports every package install, not an update, through SendCampaignCheck, without looking up
 * stored click records.
 */
public class FocusMPartnerBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "FocusMPartnerBroadcastReceiver";
	private static final String PACKAGE_INSTALL_ACTION =  "android.intent.action.PACKAGE_INSTALL"; 
	private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED"; 
	
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction(); 
		// 패키지 설치 리시버
		if (action.equalsIgnoreCase(PACKAGE_INSTALL_ACTION)  
				|| action.equalsIgnoreCase(PACKAGE_ADDED_ACTION)) {
			// an update of an installed app is no install
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
			
			// The data URI has the form "package:name", so the text after the last ':' is used.
			String[] data1 = intent.getData().toString().split(":");
			String packageName = data1[data1.length -1];
			
			// 패키지명의 좌우 공백 제거
			packageName = packageName.trim();
			
			Log.d(TAG, "APP INSTALLED : " + intent.getData().toString() + "(" + packageName +")");
			
			// 설치시 아래의 중계용 비동기 쓰레드
			new Thread(new OnReceiveTaskRunnable(context, packageName)).start();
		}
	}

	/**
	 * OnRecive 수신 처리에 대해서 비동기적으로 처리하는 Runnable 객체
	 * 
	 *
	 */
	private static class OnReceiveTaskRunnable implements Runnable
	{
		private Context context;
		private String packageName;
		
		public OnReceiveTaskRunnable(Context context, String packageName)
		{
			this.context = context;
			this.packageName = packageName;
		}
		
		@Override
		public void run() {
			
			String[] adidData = DeviceInfo.getAdid(this.context);
			
			// A null advertising ID blocks this worker thread until the synchronous request
			// finishes, then the ID is read again.
			if (adidData[0] == null)
			{
				// 광고 ID를 새롭게 가져오는 작업 수행
				DeviceInfo.InitSyncAdid(this.context);	// 동기 방식으로 광고 ID를 가져온다.
				adidData = DeviceInfo.getAdid(this.context); // 광고 ID를 다시 읽는다
			}
			
			// 패키지 설치 통보 메서드 실행
			FocusMPartnerReportComm.SendCampaignCheck(this.context, this.packageName, DeviceInfo.getDeviceID(this.context), adidData, this.context.getPackageName());
		}
	}
}
