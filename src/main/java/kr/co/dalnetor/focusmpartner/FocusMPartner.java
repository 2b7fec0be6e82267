package kr.co.dalnetor.focusmpartner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.valtarex.android.DayTimeUtil;
import kr.valtarex.android.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * FocusM Partner 에서 사용되는 핵심 메서드를 모아놓았다.
 * 
 */
public class FocusMPartner extends BroadcastReceiver {
	/**
	 * Log tag shared by this class and by the CampaignInfo image logs.
	 */
	private static final String TAG = "FocusMPartner";

	/**
	 * Click records are stored as one string under PRFS_KEY in this preferences file.
	 */
	private static final String PREFS_NAME = "FocusM_Partner_prefs";
	private static final String PRFS_KEY = "FocusM_Partner_click";
	private static Context _context;
	
	/**
	 * Sent as "mid" in the campaign request; InitializeRunnable stops only when it is null, so it
	 * must be set with SetMid before InitFocusm.
	 */
	private static String mid = "YOUR_MID";
	private static IFMInitializeListener initListener = null;

	static boolean validAd = true;
	
	private static ArrayList<CampaignInfo> listCampaign = new ArrayList<CampaignInfo>();

	/**
	 * Init progress set by the campaign request callbacks: 0 waiting, 1 campaigns loaded, 2 server
	 * returned no campaigns, 3 request or parse error.
	 */
	static volatile int state = 0;
	private static ListenerHandler handler = null;

	/**
	 * 광고 요청에 사용할 mid를 지정한다.
	 * @param _mid
	 */
	public static void SetMid(String _mid) {
		mid = _mid;
	}

	
	/**
	 * FocusM의 초기화 과정이 완료되면 호출되는 리스너를 설정한다.
	 * @param listener
	 */
	public static void SetInitializeListener(IFMInitializeListener listener)
	{
		 // Called on the thread that created the handler, which InitFocusm creates on its calling
		 // thread.
		 FocusMPartner.initListener = listener;  // 초기화 성공 또는 실패 시 호출될 리스너를 설정
	}

	/**
	 * FocusM 광고 매니져를 초기화한다. 호출될 때마다 서버에서 광고 정보를 새로 가져온다.
	 * @param context
	 * 		- 애플리케이션의 메인 함수에서 onCreate 함수 내부 또는 초기화가 되어 있어야 하는 시점에 실행.
	 * 		- ApplicationContext를 이용하여 이 메소드를 호출할 경우 비정상 작동 가능성 있음.
	 */
	public static void InitFocusm(Context context)
	{
		// 컨텍스트 저장
		FocusMPartner._context = context;

		// ADID 초기화 정보 요청
		DeviceInfo.InitAdid(context);

		// 핸들러 초기화
		if (handler == null)
			handler = new ListenerHandler();

		// Runs off the calling thread because it blocks on the advertising ID, the campaign
		// request and the start image; the handler must exist before it starts.
		new Thread(new InitializeRunnable(context)).start();
	}

	/**
	 * 애플리케이션이 시작될 때 Start Ad 를 노출하기 위해서 호출하는 메소드
	 * 애플리케이션 기능이 시작하기 전에 호출해야 하는 것이 주요하다. (onCreate가 적당하다.)
	 * @return true 	: 광고를 표시하도록 설정됨 
	 * 		   false 	: 광고를 표시하지 않도록 설정됨
	 */
	public static boolean ShowStartAd() 
	{
		// True means a dialog was posted to the UI thread, not that it has been shown yet.
		boolean result = false;
		
		// 이전 접속 이후 경과 시간이 있을 경우
		if(DayTimeUtil.getDurationPrevAccessMinute(_context) != 0)
		{
			// 접속한 시간 기록
			DayTimeUtil.setLastAccessTime(_context);
			
			// The access time is recorded before this lookup, so the timer resets even when no
			// start campaign is left.
			final CampaignInfo startAd = getStartCampaign(_context);
			if(startAd != null)
			{
				((Activity)_context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(startAd != null) {
							StartAdDialog adDialog = new StartAdDialog(_context, mid, startAd);
							adDialog.show();
							
							// The daily view count is keyed by adid followed by type, for example
							// adid "12" with type 4 gives "124".
							DayViewCountUtil.addDayViewCount(_context, startAd.adid + "" + startAd.type);
						}
					}
				});
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * 애플리케이션이 종료될 때 End Ad 를 노출하기 위해서 호출하는 메소드
	 * 애플리케이션 기능이 완전히 종료하기 전에 호출해야 하는 것이 주요하다. (onStop, onDestroy가 적당하다.)
	 * 
	 * @return true 	: 광고를 표시하도록 설정됨 
	 * 		   false 	: 광고를 표시하지 않도록 설정됨
	 */
	public static boolean ShowEndAd() 
	{
		// Uses its own "END_AD" access time, so it is tracked separately from the start ad timer.
		boolean result = false;
		
		// 30초 이상 접속이 되었을 경우 노출
		if(DayTimeUtil.getDurationPrevAccessSeconds(_context, "END_AD") >= 30)
		{
			// 접속한 시간 기록
			DayTimeUtil.setLastAccessTime(_context, "END_AD");
			
			final CampaignInfo endAd = getEndCampaign(_context);
			if(endAd != null)
			{
				((Activity)_context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(endAd != null) {
							EndAdDialog adDialog = new EndAdDialog(_context, mid, endAd);
							adDialog.show();
							
							DayViewCountUtil.addDayViewCount(_context, endAd.adid + "" + endAd.type);
						}
					}
				});
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * 디바이스 ID(UID)를 리턴하는 메서드.
	 * 
	 * @param context
	 * @return UID
	 */
	public static String GetPuid(Context context)
	{
		return DeviceInfo.getDeviceID(context);
		
	}
	
	/**
	 * uid를 지정하지 않는다.
	 * 
	 * @param context
	 * @param adid
	 * @param mid
	 * @param pkg
	 */
	public static void SetClick(Context context, String adid, String mid, String pkg)
	{
		// "__" stands for no login ID, the same value used for a null or blank uid.
		SetClick(context, adid, mid, pkg, "__");
	}
	
	/**
	 * type을 기본값 1로 설정한다. 
	 * 
	 * @param context
	 * @param adid
	 * @param mid
	 * @param pkg
	 * @param uid
	 */
	public static void SetClick(Context context, String adid, String mid, String pkg, String uid)
	{
		SetClick(context, adid, mid, pkg, uid, 1 );
	}
	
	/**
	 * 클릭 정보를 저장한다.
	 * 
	 * @param context
	 * @param adid
	 * @param mid
	 * @param pkg
	 * @param uid
	 * @param type
	 */
	public static void SetClick(Context context, String adid, String mid, String pkg, String uid, int  type) {

		// A blank or null uid is stored as "__" so that the uid field is never empty when the
		// record is split later.
		String loginId = "";
		if( null == uid || uid.trim().equals("")) 
			loginId = "__";
		else 
			loginId = uid;

		String saveString = "";

		// Loading first drops records older than 24 hours, so every save also prunes the stored
		// string.
		StringBuffer buff = new StringBuffer(loadCheckData(context));

		// Record layout: "/adid;mid;pkg;uid;yyyy-MM-dd HH:mm:ss;type;". Readers use index 2 for
		// the package and 4 for the time, so fields must not contain '/' or ';'.
		buff.append("/");
		buff.append(adid).append(";");
		buff.append(mid).append(";");
		buff.append(pkg).append(";");
		buff.append(loginId).append(";");
		buff.append(getNowTime()).append(";");
		buff.append(type).append(";");

		saveString = buff.toString();

		SaveCheckData(context, saveString);
	}


	/**
	 * 현재 시간을 가져오는 메서드
	 * 
	 * @return 현재시간
	 * 		- yyyy-mm-dd HH:mm:ss
	 */
	private static String getNowTime()
	{
		// This pattern and locale must match isValid, otherwise stored times no longer parse and
		// every record expires.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.KOREA );
		return formatter.format ( java.util.Calendar.getInstance().getTime() );
	}

	/**
	 * 서버로부터 받아온 캠페인의 리스트를 제거한다.
	 */
	static void ClearCampaign()
	{
		listCampaign.clear();
	}

	/**
	 * 서버로부터 받아온 JSON 캠페인 정보를 하나하나 리스트에 추가한다.
	 * @param jobj
	 * 		- JSON 캠페인 정보
	 */
	static void AddCampaign(JSONObject jobj)
	{
		// If any field is missing or has the wrong type, the whole campaign is dropped rather than
		// added partly filled.
		CampaignInfo ci = new CampaignInfo();
		try {
			ci.type = jobj.getInt("ad_type");
			ci.adid = jobj.getString("adid");
			ci.package_name = jobj.getString("app_pkg_name");
			ci.download_url = jobj.getString("app_down_url");
			ci.image_url = jobj.getString("ad_image_url");
			ci.title = jobj.getString("app_title");
			ci.viewCountLimit = jobj.getInt("day_view");
		} catch (JSONException e) {
			ci = null;
			e.printStackTrace();
		}

		if (ci != null)
			listCampaign.add(ci);

	}

	/**
	 * Start 광고 표시를 위한 검색 
	 * listCampaign 중에서 type이 4 이고 가용성이 있으며, 노출 횟수가 제일 적은 객체를 가져온다.
	 * 
	 * @return 표시해야할 광고 객체
	 */
	private static synchronized CampaignInfo getStartCampaign(Context context)
	{

		CampaignInfo result = null;

		if (FocusMPartner.listCampaign == null) return null;

		int i_max = FocusMPartner.listCampaign.size();
		for (int i=0; i<i_max; i++) {
			CampaignInfo ci = FocusMPartner.listCampaign.get(i);
			// Type 4 is the start ad. A campaign whose view count for today has reached day_view
			// is skipped.
			if (ci.type == 4 && ci.isValidViewCount(context)) {
				
				if (result == null) {
					result = ci;
				} else {
					// The comparison is strict, so on a tie the earlier campaign in the list is
					// kept.
					if (result.getDayViewCount(context)  >  ci.getDayViewCount(context) )
						result = ci;
				}
			}
		}

		return result;
	}
	
	/**
	 * End 광고 표시를 위한 검색 
	 * listCampaign 중에서 type이 5 이고 가용성이 있으며, 노출 횟수가 제일 적은 객체를 가져온다.
	 * 
	 * @return 표시해야할 광고 객체
	 */
	private static CampaignInfo getEndCampaign(Context context)
	{

		CampaignInfo result = null;

		if (FocusMPartner.listCampaign == null) return null;

		int i_max = FocusMPartner.listCampaign.size();
		for (int i=0; i<i_max; i++) {
			CampaignInfo ci = FocusMPartner.listCampaign.get(i);
			// Type 5 is the end ad. This only logs each type 5 campaign's view count and does not
			// affect the choice.
			if (ci.type == 5) {
				Log.d("RequestCampaign", "END BANNER :"+ FocusMPartner.listCampaign.size() + "/" + i + "/" + ci.getDayViewCount(context));
			}
			
			if (ci.type == 5 && ci.isValidViewCount(context)) {
				if (result == null) 
				{
					result = ci;
				}
				else
				{
					if (result.getDayViewCount(context)  >  ci.getDayViewCount(context) )
						result = ci;
				}
			}
		}

		return result;
	}


	////////////////////
	// 패키지 검색 영역
	////////////////////
	private static final String PACKAGE_INSTALL_ACTION =  "android.intent.action.PACKAGE_INSTALL"; 
	private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED"; 
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("RECEIVER ", "FocusMPartner");

		final String action = intent.getAction(); 
		if (action.equalsIgnoreCase(PACKAGE_INSTALL_ACTION)  
				|| action.equalsIgnoreCase(PACKAGE_ADDED_ACTION)) {
			// an update of an installed app is no install
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
			// The data URI looks like "package:com.example.app", so the part after the last ':' is
			// the package name.
			String[] data1 = intent.getData().toString().split(":");
			String packageName = data1[data1.length -1];
			
			// 패키지명의 좌우 공백 제거
			packageName = packageName.trim();
			
			Log.d(TAG, "APP INSTALLED : " + intent.getData().toString() + "(" + packageName +")");
			// This removes the matching click record from storage, so an install is reported at
			// most once per click.
			String param = getClickData(context, packageName);
			if(param != null)
			{
				Log.d(TAG, "APP INSTALLED2 :" + param);
				new Thread(new OnReceiveTaskRunnable(context, param, packageName)).start();
			}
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
		private String param;
		private String packageName;
		
		public OnReceiveTaskRunnable(Context context, String param, String packageName)
		{
			this.context = context;
			this.param = param;
			this.packageName = packageName;
		}
		
		@Override
		public void run() {
			
			String[] adidData = DeviceInfo.getAdid(this.context);
			// A null ID means the earlier asynchronous ADID request has not finished; this call
			// blocks until it does.
			if (adidData[0] == null) {
				// ADID 값을 요청한다. 끝날때까지 블로킹 
				DeviceInfo.InitSyncAdid(this.context);
				adidData = DeviceInfo.getAdid(this.context);
			}
			
			// split drops the trailing empty field, so a full record gives 6 values. Older records
			// without a type give 5 and default to type 1.
			String[] value = param.split(";");

			String aid = value[0];
			String mid = value[1];
			String uid = value[3];

			// puid 생성 후 서버로 정보 전송
			String puid = DeviceInfo.getDeviceID(this.context);

			String type = "1";
			
			if (value.length == 6)
				type = value[5];
			
			// 24시간 지났는지 확인
			if (FocusMPartner.isValid(value[4])) {
				FocusMPartnerReportComm.SendCampaignInstall(this.context, aid, mid, uid, puid, adidData, this.packageName, Integer.parseInt(type));
			}
		}
	}

	/**
	 * 클릭 데이타 중 해당 패키지와 맞는 것이 있다면 가져온다.
	 * @param context
	 * @param localPackageName
	 * @return
	 * 		- null 일 수 있음
	 */
	private String getClickData(Context context, String localPackageName) {
			
		StringBuffer buff = new StringBuffer();
		
		String result = null;
		
		String localData = loadCheckData(context);
		// Empty pieces, such as the one before the leading '/', are skipped.
		String[] data = localData.split("/");
		
		for (int i=0; i<data.length; i++) {
			
			if (data[i] == null || data[i].trim().equals("")) continue;
			
			String[] temp = data[i].split(";");

			// If several records match, the last one is returned, but all matching records are
			// removed.
			if (temp[2].equals(localPackageName)) {
				result = data[i];
			} else {
				buff.append(data[i]).append("/");
			}
		}
		
		// Writes even when nothing matched, which saves the pruned list.
		SaveCheckData(context, buff.toString());
		
		return result;
	}



	/**
	 * 클릭 데이터를 공유 변수에서 가져온다.
	 * @param context
	 * @return 가져온 데이터
	 */
	private static String loadCheckData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String data = prefs.getString(PRFS_KEY, "");

		// 아래의 메서드를 이용해서, 만료된(because 24시간이 지났기 때문에) 디바이스 레코드를 삭제하고 다시 세팅
		data = clearExpiredRecord(data);
		
		return data;
	}

	/**
	 * 클릭 데이터를 공유 변수에 저장한다.
	 * @param context
	 * @param data
	 */
	private static void SaveCheckData(Context context, String data) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PRFS_KEY, data);
		editor.commit();
	}
	
	private static String clearExpiredRecord(String data)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("");
		
		String localData = data;
		// Each non-empty record needs at least five ';' fields, because index 4 is read without a
		// length check.
		String[] d = localData.split("/");
		
		if(d != null)
		{
			for (int i=0; i<d.length; i++) {
				
				if (d[i] == null || d[i].trim().equals("")) continue;
				
				String[] temp = d[i].split(";");
				
				if (isValid(temp[4])) {
					buff.append(d[i]).append("/");
				} 
			}
		}
		else
		{
			Log.d(TAG, "clearExpiredRecord: is null");
			return "";
		}
		
		return buff.toString();
		
	}
	
	
	/**
	 * 유효 시간이 되었는지 검사한다. 24 시간이 지났거나 시간을 읽을 수 없으면 false, 아니면 true
	 * 
	 * @param dateString - 기준 시간
	 * @return
	 * 		- true 24 시간 안 지남
	 */
	private static boolean isValid(String dateString) {
		
		// 서로 비교할 Date 1,2 생성
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.KOREA );
		Date rd = null;
		
		try {
			rd = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		Date nd = new Date();
		
		// 1000*60*60*24 = 86,400,000 ms, which fits in an int. A time in the future gives a
		// negative difference and counts as valid.
		if(nd.getTime() - rd.getTime() <= 1000 * 60 * 60 * 24)
		{
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * 서버에서 받아온 캠페인(광고) 정보
	 */
	public static class CampaignInfo
	{
		public String adid;
		public String download_url;
		public String image_url;
		public String package_name;
		public String title;
		public int type;
		public int viewCountLimit;

		/**
		 * 오늘 노출 횟수가 하루 제한보다 적은지 검사한다.
		 */
		public boolean isValidViewCount(Context context)
		{
			return getDayViewCount(context) < viewCountLimit;
		}

		/**
		 * 오늘 노출된 횟수를 가져온다.
		 */
		public int getDayViewCount(Context context)
		{
			return DayViewCountUtil.getDayViewCount(context, adid + "" + type);
		}

		/**
		 * 광고 이미지를 미리 받아둔다. 리스너가 없으면 완료 로그만 남긴다.
		 */
		public void loadImage(Context context, Response.Listener<Bitmap> listener)
		{
			Log.d("CampaignInfo", "URL *T:" + type + "*A:" + adid + "*U:" + image_url);

			Response.Listener<Bitmap> imageListener = listener;
			if (imageListener == null)
			{
				imageListener = new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						Log.d(TAG, "Image Load Complete " + image_url);
					}
				};
			}

			RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
			// Max width and height of 0 keep the original size. A failed load calls the given
			// listener with null, so a caller waiting for the image stops waiting.
			ImageRequest request = new ImageRequest(image_url, imageListener, 0, 0, null, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (listener != null) listener.onResponse(null);
				}
			});
			queue.add(request);
		}
	}
	
	
	public static class ListenerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 0 is success. what 1 is an error, with its IFMErrorCode in obj. Messages are
			// dropped when no listener is set.
			if(FocusMPartner.initListener != null)
			{
				if(msg.what == 0)
				{
					FocusMPartner.initListener.onSuccess();
				}
				else if(msg.what == 1)
				{
					FocusMPartner.initListener.onError((IFMInitializeListener.IFMErrorCode)msg.obj);
				}
			}
		}
	};	
	
	
	/**
	 * 서버에 Init 정보를 요청하고 결과를 받아오는 Runnable 객체
	 * 
	 *
	 */
	static class InitializeRunnable implements Runnable
	{
		private Context context;
		/**
		 * Set from the image callback and polled by this thread.
		 */
		volatile boolean isCompleteCaching;
		
		public InitializeRunnable(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			
			// mid가 없으면 패스
			if(mid == null)
			{
				handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_NO_MID));
				return;
			}
			
			// ADID 값 요청한다. 끝날때까지 블로킹
			boolean success = DeviceInfo.InitSyncAdid(this.context);

			if (success == false) {
				handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_GOOGLE_ADID_INITIALIZE_FAIL));
				return;
			}

			/////////////////
			// 서버에 데이터 전송하는 구간
			/////////////////
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("mid", mid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}


			// 데이터를 전송하는 과정
			state = 0; // this init waits for its own answer, not an earlier one's
			FocusMPartnerRequestComm.RequestCampaign(this.context, jobj,
					// Success
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d("RequestCampaign", "SUCCESS " + response.toString());

					// the list is refilled whole before an init thread may read it again
					synchronized (FocusMPartner.class) {
						try {
							// 기존에 있었던 모든 광고 정보(캠페인) 정보를 지운다.
							ClearCampaign();
							FocusMPartner.validAd = response.getBoolean("result");
							if (FocusMPartner.validAd) {
								JSONArray campaigns = response.getJSONArray("campaigns");
								Log.d("RequestCampaign", "Campaign Count " + campaigns.length());
								int i_max = campaigns.length();
								for (int i=0; i<i_max; i++) {
									AddCampaign(campaigns.getJSONObject(i));
								}

								state = 1;
							} else {
								state = 2; // 가져올 캠페인이 없음
							}

						} catch (JSONException e) {
							e.printStackTrace();
							state = 3;	// 예외 - 응답 처리 중 오류 발생
						}
					}
				}
			}, 
					// Error
					new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("RequestCampaign", "ERROR " + error.toString());
					state = 3;
				}
			});

			// 대기 과정
			while (state == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


			if (state == 2) {
				handler.sendMessage( handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_NO_CAMPAIGN));
				return;
			} else if (state == 3) {
				handler.sendMessage( handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_COMM));
				return;
			}

			// 첫화면 광고는 우선적으로 이미지 객체를 만들어야 하기 때문에 접속을 미리 해두고 이미지 데이터를 전송받기 전까지 대기한다.
			CampaignInfo startCampaign = getStartCampaign(this.context);
			if (startCampaign == null) {
				Log.d(TAG, "No Start Campaign");
			} else {
				// 4 - 첫화면 에 대한 처리
				isCompleteCaching = false;
				startCampaign.loadImage(this.context, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						isCompleteCaching = true;
					}
				});

				// Image를 전송받기 전까지 대기한다.
				while (isCompleteCaching == false) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			synchronized (FocusMPartner.class) {
				for(CampaignInfo info : listCampaign)
				{
					// Skips campaigns sharing the start image URL, which is already being fetched. The
					// remaining loads run without waiting.
					if (startCampaign != null && info.image_url.equals(startCampaign.image_url)) continue;
					info.loadImage(this.context, null);
				}
			}

			
			// 완료 시점 표시
			handler.sendMessage(handler.obtainMessage(0));
		}
	};

}
