/*
 * Fetches a JSON app configuration over HTTP on an AsyncTask and hands the parsed result to a
 * Listener. getAppConfig builds the request URL from this app's package name and starts an
 * AppConfigTask. The task shows a progress dialog, parses the response into an AppConfig holding
 * up to three web dialog settings and a set of ad keys, then closes the dialog and calls success
 * or fail. AppConfig and its nested Ad and AdKey classes are Parcelables, each writing its fields
 * in one fixed order and reading them back in that same order.
 */
package com.quavovo.tnzstroy.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.helper.HttpHelper;
import com.quavovo.tnzstroy.web.dialog.WebDialogConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigManager {
	public static String KEY = "AES_KEY_PLACEHOLDER";
	private String CONFIG_JSON_URL_IP = "kfm+zGoRT2G4e6blAdx8iQlYFqXAAgVNguhe31rTzkttvezBOK7zIynyiOylntbOI=";
	/**
	 * Base of the config request; getAppConfig appends the package name directly, so the base has
	 * to end with the query parameter and its equals sign.
	 */
	private String CONFIG_JSON_URL_DOMAIN = "https://config.example/preload.php?package=";
	
	/**
	 * Supplies the package name for the URL and is passed on to each task for its dialog and
	 * package check.
	 */
	private Context mContext = null; 
	public AppConfigManager(Context context){
		mContext = context;
	}
	
	/**
	 * Both callbacks run on the UI thread from onPostExecute; fail is only ever called with a null
	 * result.
	 */
	public interface Listener {
		public abstract void success(AppConfig result);
		public abstract void fail(AppConfig result);
	}
	
	/**
	 * Holds the parsed config. Any field can be null: parsing fills only the dialogs whose id
	 * matches, and the task here never sets start, menu or end.
	 */
	public static class AppConfig implements Parcelable {
		WebDialogConfig update = null;
		WebDialogConfig front = null;
		WebDialogConfig back = null;
		Ad start = null;
		Ad menu = null;
		Ad end = null;
		AdKey key = null;
		
		public AppConfig(Parcel in){
			readFromParcel(in);
		}
		public AppConfig(){
			
		}
		
		@Override
		public int describeContents() { return 0; }
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Must match readFromParcel exactly: three dialogs, then three ads, then the key. A
			// null field is written as a null Parcelable and reads back as null.
			dest.writeParcelable(getUpdate(), flags);
			dest.writeParcelable(getFront(), flags);
			dest.writeParcelable(getBack(), flags);
			dest.writeParcelable(getStart(), flags);
			dest.writeParcelable(getMenu(), flags);
			dest.writeParcelable(getEnd(), flags);
			dest.writeParcelable(getKey(), flags);
		}
		public void readFromParcel(Parcel in) { 
			// The explicit (Parcelable) cast selects the checking overload, so a null or
			// wrong-typed entry is ignored and the field keeps its null default.
			setUpdate((Parcelable) in.readParcelable(WebDialogConfig.class.getClassLoader()));
			setFront((Parcelable) in.readParcelable(WebDialogConfig.class.getClassLoader()));
			setBack((Parcelable) in.readParcelable(WebDialogConfig.class.getClassLoader()));
			
			setStart((Parcelable) in.readParcelable(Ad.class.getClassLoader()));
			setMenu((Parcelable) in.readParcelable(Ad.class.getClassLoader()));
			setEnd((Parcelable) in.readParcelable(Ad.class.getClassLoader()));

			setKey((Parcelable) in.readParcelable(AdKey.class.getClassLoader()));
		}
		@SuppressWarnings("unused")
		public static final Parcelable.Creator<AppConfig> CREATOR 
			= new Parcelable.Creator<AppConfig>() {
		        public AppConfig createFromParcel(Parcel in) {
		            return new AppConfig(in); 
		        }
		        public AppConfig[] newArray(int size) {
		            return new AppConfig[size];
		        }
		    };
		
		public WebDialogConfig getUpdate(){
			return update;
		}
		/**
		 * Type-checked overload used when reading a Parcel. A value that is not a WebDialogConfig,
		 * including null, leaves the current field untouched, while setUpdate(WebDialogConfig) can
		 * clear it to null.
		 */
		public void setUpdate(Parcelable update){
			if(update instanceof WebDialogConfig){
				this.update = (WebDialogConfig) update;
			}
		}
		public void setUpdate(WebDialogConfig update){
			this.update = update;
		}
		
		public WebDialogConfig getFront(){
			return front;
		}
		public void setFront(Parcelable front){
			if(front instanceof WebDialogConfig){
				this.front = (WebDialogConfig) front;
			}
		}
		public void setFront(WebDialogConfig front){
			this.front = front;
		}
		
		public WebDialogConfig getBack(){
			return back;
		}
		public void setBack(Parcelable back){
			if(back instanceof WebDialogConfig){
				this.back = (WebDialogConfig) back;
			}
		}
		public void setBack(WebDialogConfig back){
			this.back = back;
		}

		public Ad getStart(){
			return start;
		}
		public void setStart(Parcelable start){
			if(start instanceof Ad) {
				this.start = (Ad) start;
			}
		}
		public void setStart(Ad start){
			this.start = start;
		}
		
		public Ad getMenu(){
			return menu;
		}
		public void setMenu(Parcelable menu){
			if(menu instanceof Ad) {
				this.menu = (Ad) menu;
			}
		}
		public void setMenu(Ad menu){
			this.menu = menu;
		}
		
		public Ad getEnd(){
			return end;
		}
		public void setEnd(Parcelable end){
			if(end instanceof Ad) {
				this.end = (Ad) end;
			}
		}
		public void setEnd(Ad end){
			this.end = end;
		}
		
		public AdKey getKey(){
			return key;
		}
		/**
		 * Unlike the other checking setters this one delegates to the typed setter; the effect is
		 * the same.
		 */
		public void setKey(Parcelable key){
			if(key instanceof AdKey){
				setKey((AdKey)key);
			}
		}
		public void setKey(AdKey key){
			this.key = key;
		}
		
		/**
		 * One ad slot: id and title default to empty strings and type to -1 when built by the
		 * three-argument constructor and not yet changed.
		 */
		public static class Ad implements Parcelable {
			String id = "";
			int type = -1;
			String title = "";
			
			public Ad(String id, int type, String title){
				this.id = id;
				this.type = type;
				this.title = title;
			}
			public Ad(Parcel in){
				readFromParcel(in);
			}
			
			@Override
			public int describeContents() { return 0; }
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// The order id, type, title must match readFromParcel.
				dest.writeString(id);
				dest.writeInt(type);
				dest.writeString(title);
			}
			public void readFromParcel(Parcel in) { 
				id = in.readString();
				type = in.readInt();
				title = in.readString();
			}
			@SuppressWarnings("unused")
			public static final Parcelable.Creator<Ad> CREATOR 
				= new Parcelable.Creator<Ad>() {
			        public Ad createFromParcel(Parcel in) {
			            return new Ad(in); 
			        }
			        public Ad[] newArray(int size) {
			            return null;
			        }
			    };
			    
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public int getType() {
				return type;
			}
			public void setType(int type) {
				this.type = type;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
		}
		
		/**
		 * Eleven ad key strings, all null by default. The constructor takes them in the same order
		 * as the task's respAdKey names and as the Parcel layout below.
		 */
		public static class AdKey implements Parcelable {
			private String adMixer_key = null;
			private String adMob = null;
			private String cauly = null;
			private String tad = null;
			private String tadFull = null;
			private String adam = null;
			private String admixer = null;
			private String shallwe = null;
			private String adPost = null;
			private String inmobi = null;
			private String focusmId = null;
			
			public AdKey(String adMixer_key, String adMob, String cauly, String tad, String tadFull, 
					String adam, String admixer, String shallwe, String adPost, String inmobi, String focusmId){
				this.adMixer_key = adMixer_key;
				this.adMob = adMob;
				
				this.cauly = cauly;
				
				this.tad = tad;
				this.tadFull = tadFull;
				
				this.adam = adam;
				this.admixer = admixer;
				this.shallwe = shallwe;
				this.adPost = adPost;
				this.inmobi = inmobi;
				this.focusmId = focusmId;
			}
			public AdKey(Parcel in){
				readFromParcel(in);
			}
			
			@Override
			public int describeContents() { return 0; }
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(getAdMixer_key());
				dest.writeString(getAdMob());
				dest.writeString(getCauly());
				dest.writeString(getTad());
				dest.writeString(getTadFull());
				dest.writeString(getAdam());
				dest.writeString(getAdmixer());
				dest.writeString(getShallwe());
				dest.writeString(getAdPost());
				dest.writeString(getInmobi());
				dest.writeString(getFocusmId());
			}
			public void readFromParcel(Parcel in) {
				setAdMixer_key(in.readString());
				setAdMob(in.readString());
				setCauly(in.readString());
				setTad(in.readString());
				setTadFull(in.readString());
				setAdam(in.readString());
				setAdmixer(in.readString());
				setShallwe(in.readString());
				setAdPost(in.readString());
				setInmobi(in.readString());
				setFocusmId(in.readString());
			}
			
			@SuppressWarnings("unused")
			public static final Parcelable.Creator<AdKey> CREATOR 
				= new Parcelable.Creator<AdKey>() {
			        public AdKey createFromParcel(Parcel in) {
			            return new AdKey(in); 
			        }
			        public AdKey[] newArray(int size) {
			            return new AdKey[size];
			        }
			    };
			
			public String getAdMixer_key() {
				return adMixer_key;
			}
			public void setAdMixer_key(String adMixer_key) {
				this.adMixer_key = adMixer_key;
			}
			public String getAdMob() {
				return adMob;
			}
			public void setAdMob(String adMob) {
				this.adMob = adMob;
			}
			public String getCauly() {
				return cauly;
			}
			public void setCauly(String cauly) {
				this.cauly = cauly;
			}
			public String getTad() {
				return tad;
			}
			public void setTad(String tad) {
				this.tad = tad;
			}
			public String getTadFull() {
				return tadFull;
			}
			public void setTadFull(String tadFull) {
				this.tadFull = tadFull;
			}
			public String getAdam() {
				return adam;
			}
			public void setAdam(String adam) {
				this.adam = adam;
			}
			public String getAdmixer() {
				return admixer;
			}
			public void setAdmixer(String admixer) {
				this.admixer = admixer;
			}
			public String getShallwe() {
				return shallwe;
			}
			public void setShallwe(String shallwe) {
				this.shallwe = shallwe;
			}
			public String getAdPost() {
				return adPost;
			}
			public void setAdPost(String adPost) {
				this.adPost = adPost;
			}
			public String getInmobi() {
				return inmobi;
			}
			public void setInmobi(String inmobi) {
				this.inmobi = inmobi;
			}
			public String getFocusmId() {
				return focusmId;
			}
			public void setFocusmId(String focusmId) {
				this.focusmId = focusmId;
			}
		}
	}
	
	/**
	 * An inner, non-static class, so each task holds a reference to its AppConfigManager. An
	 * AsyncTask can execute only once, which is why getAppConfig creates a new task on every call.
	 */
	public class AppConfigTask extends AsyncTask<String, Integer, AppConfig> {
		private Context mContext = null;
		private Listener mListener = null;
		private ProgressDialog dlg = null;
		
		public AppConfigTask(Context context, Listener listener){
			mContext = context;
			mListener = listener;
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request; the dialog stays up until onPostExecute
			// cancels it, so mContext must be a context that can show a dialog.
			dlg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.dlg_game_list_loading));
		}
		@Override
		protected AppConfig doInBackground(String... params) {
			AppConfig config = null;
			
			// Any other argument count skips the request and returns null, which reaches fail.
			if(params.length == 1){
				String url = params[0];
				
				// The pos counters read these names in array order, so the order of each array
				// must match the order of the reads below.
				String respArrKey[] = {"package","dialog_info","ad_info"};
				String respArrDialogKey[] = {"id","width","height","extra","url"};
				String respAdKey[] = {"AdMixer Key","ADMOB","CAULY","TAD","TAD_FULL","ADAM","ADMIXER","SHALLWE","ADPOST","INMOBI","FocusmId"};
				
				// The blocking request runs here on the background thread; a null response ends
				// the method with config still null.
				JSONObject jsonObj = HttpHelper.getJSON(url);
				if(jsonObj != null) {
					JSONObject obj = jsonObj;
					if(obj != null){
						String id = "";
						int width = 0;
						int height = 0;
						String extra = "";
						String urlDlg = "";
						
						try {
							int pos = 0;
							
							// Only accept a config addressed to this package
							String packageName = obj.getString(respArrKey[pos++]);
							// A mismatched package returns null without reading dialog_info or
							// ad_info.
							if(mContext.getPackageName().equals(packageName)){
								// Created before the arrays are parsed, so a JSONException later
								// on still returns this partly filled config, and success receives
								// it.
								config = new AppConfig();
								
								JSONArray arrDialogInfo = obj.getJSONArray(respArrKey[pos++]);
								for(int i=0; i<arrDialogInfo.length(); i++){
									JSONObject dlgInfo = arrDialogInfo.getJSONObject(i);
									
									int dialogPos = 0;
									// dialogPos restarts at 0 for each entry, so every entry is
									// read as id, width, height, extra, url; a missing key throws
									// JSONException and stops the rest of the parse.
									id = dlgInfo.getString(respArrDialogKey[dialogPos++]);
									width = dlgInfo.getInt(respArrDialogKey[dialogPos++]);
									height = dlgInfo.getInt(respArrDialogKey[dialogPos++]);
									extra = dlgInfo.getString(respArrDialogKey[dialogPos++]);
									urlDlg = dlgInfo.getString(respArrDialogKey[dialogPos++]);
									
									WebDialogConfig cfgDlg = new WebDialogConfig(id, width, height, extra,urlDlg);
									// Entries with any other id are built and then dropped. A
									// repeated id overwrites the earlier one, so with two "front"
									// entries the last one wins.
									if(id.equals("update")){
										config.setUpdate(cfgDlg);
									}else if(id.equals("front")){
										config.setFront(cfgDlg);
									}else if(id.equals("back")){
										config.setBack(cfgDlg);
									}
								}
								
								JSONObject adKeyJson = obj.getJSONObject(respArrKey[pos++]);
								
								int adKeyPos = 0;
								// Java evaluates arguments left to right and each one increments
								// adKeyPos, so the first name in respAdKey fills the first
								// constructor parameter, the second the second, and so on through
								// all eleven.
								AppConfig.AdKey adKey = new AppConfig.AdKey(adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]), 
										adKeyJson.getString(respAdKey[adKeyPos++]),
										adKeyJson.getString(respAdKey[adKeyPos++]));
								config.setKey(adKey);
							}
						} catch (JSONException e) {
							// Parse errors are only logged. An error before the package check
							// passes returns null; an error after it returns the partly filled
							// config.
							e.printStackTrace();
						}
					}
				}
			}
			
			return config;
		}
		
		@Override
		protected void onPostExecute(AppConfig result) {
			// The dialog closes before the listener runs, whatever the outcome.
			dlg.cancel();
			if(result != null){
				mListener.success(result);
			} else {
				// result is always null on this branch.
				mListener.fail(result);
			}
		}
	}
	
	public void getAppConfig(Listener listener){
		// The task gets the manager's stored context, which must be able to show the progress
		// dialog.
		AppConfigTask task = new AppConfigTask(mContext, listener);
		
		// The URL is the trimmed base followed by this app's package name, for example the base
		// plus "com.quavovo.tnzstroy".
		task.execute(new String[]{CONFIG_JSON_URL_DOMAIN.trim() + mContext.getPackageName()});
	}
}
