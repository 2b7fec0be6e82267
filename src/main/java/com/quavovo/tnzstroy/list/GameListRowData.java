/*
 * Models one row of a game list, pairing the server Info for a game with its local GamePack,
 * either of which may be missing. Building a row from Info and a pack derives the icon URL, title,
 * size text and genre, taking Info first. When both are present, it also copies Info values into
 * the pack. Rows are Parcelable so they can travel in handler messages, and Cloneable so each list
 * keeps its own copy. The layout type gates which progress or expansion state may be set, and
 * icons are fetched off the main thread by an AsyncTask.
 */
package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.module.GameSearchManager.Response.Info;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameListRowData implements Parcelable, Cloneable{
	/**
	 * Layout codes are plain ints and not in display order: downloading is 3 while its detail form
	 * is 2. The two setters below check only for the detail codes 2 and 5.
	 */
	public static final int LAYOUT_NONE = 0;
	public static final int LAYOUT_DOWNLOAD_READY = 1;
	public static final int LAYOUT_DOWNLOADING = 3; 
	public static final int LAYOUT_DOWNLOADING_DETAIL = 2;
	public static final int LAYOUT_DOWNLOAD_COMPLETE = 4;
	public static final int LAYOUT_DOWNLOAD_COMPLETE_DETAIL = 5;
	
	/**
	 * CREATOR rebuilds a row through the Parcel constructor, so a row can be put into and read
	 * back from a Bundle.
	 */
	public static final Parcelable.Creator<GameListRowData> CREATOR = 
		new Creator<GameListRowData>() {
			public GameListRowData createFromParcel(Parcel source) {
				return new GameListRowData(source);
			}
			public GameListRowData[] newArray(int size) {
				return new GameListRowData[size];
			}
	};
	
	/**
	 * type is written directly by the list manager. It chooses the row's layout and decides
	 * whether setExtraOpen and setDownloadProgressValue take effect.
	 */
	public int type = LAYOUT_NONE; 
	
	private Info info = null;
	private GamePack pack = null;
	
	/**
	 * These display strings are computed once, in the Info/GamePack constructor. Later calls to
	 * setInfo or setPack do not recompute them.
	 */
	private String icon = null;
	private String title = null;
	private String size = null;
	private String genre = null;
	
	private int extraOpen = 0; 	
	private int downloadProgressValue = 0;
	
	/** Parcel생성자 */
	public GameListRowData(Parcel source){
		readFromParcel(source);
	}
	
	/** 생성자 */
	public GameListRowData(Info info, GamePack pack){
		this.info = info;
		this.pack = pack;
		
		// initIcon runs before updateGamePackData. Both copy the info's icon URL and size into the
		// pack when a pack exists.
		initIcon();
		initTitle();
		initSize();
		initGenre();
		
		updateGamePackData();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// readFromParcel must read the fields in exactly this order and with the same types. A new
		// field has to be added at the same position in both methods.
		dest.writeInt(type);
		dest.writeParcelable(info, flags);
		dest.writeParcelable(pack, flags);
		dest.writeString(icon);
		dest.writeString(title);
		dest.writeString(size);
		dest.writeString(genre);
		dest.writeInt(extraOpen);
		dest.writeInt(downloadProgressValue);
	}
	
	/** Parcel 파일 읽기 */
	public void readFromParcel(Parcel source){
		this.type = source.readInt();
		// Explicit class loaders let the nested Parcelable types be found while unparceling.
		this.info = source.readParcelable(Info.class.getClassLoader());
		this.pack = source.readParcelable(GamePack.class.getClassLoader());
		
		this.icon = source.readString();
		this.title = source.readString();
		this.size = source.readString();
		this.genre = source.readString();
		this.extraOpen = source.readInt();
		this.downloadProgressValue = source.readInt();
	}
	
	/** 게임팩 데이터 갱신 */
	public void updateGamePackData(){
		//=== 정보와 팩이 모두 존재할 때만 설정
		if(this.info == null || this.pack == null) return;
		
		//=== 기존의 정보 데이터를 저장
		// Info overwrites the pack's genre, title, description, icon, thumbnail, their sizes, cost
		// and ad flags. The pack's idx and button option are left as they are.
		String genre = this.info.getGenre();
		String title = this.info.getTitle();
		String description = this.info.getDescription();
		String thumbnailPath = this.info.getUrlThumbnail();
		long thumbnailSize = this.info.getThumbnailSize();
		String iconPath = this.info.getUrlIcon();
		long iconSize = this.info.getIconSize();
		int cost = this.info.getCoinCost();
		boolean adStart = this.info.getAd().isStart();
		boolean adEnd = this.info.getAd().isEnd();
		
		//=== 게임 팩 설정
		GamePack.Information information = pack.getInformation();
		information.setGenre(genre);
		information.setTitle(title);
		information.setDescription(description);
		information.setIcon(iconPath);
		information.setIconSize(iconSize);
		information.setThumbnail(thumbnailPath);
		information.setThumbnailSize(thumbnailSize);
		information.setCost(cost);
		
		GamePack.Ad ad = pack.getAd();
		ad.setStart(adStart);
		ad.setEnd(adEnd);
	}
	
	/** 실제 데이터에서 게임 팩을 생성 */
	public void createGamePack(){
		if( !isInfo() ) return;	//=== 정보가 없을때는 게임팩을 생성할 수 없음.
		if( isPack()  ) return; //=== 이미 팩이 있을때는 다시 생성 안함.
		
		//=== 기존의 정보 데이터를 저장
		long idx = this.info.getIdx();
		String genre = this.info.getGenre();
		String title = this.info.getTitle();
		String description = this.info.getDescription();
		String thumbnailPath = this.info.getUrlThumbnail();
		long thumbnailSize = this.info.getThumbnailSize();
		String iconPath = this.info.getUrlIcon();
		long iconSize = this.info.getIconSize();
		int cost = this.info.getCoinCost();
		int option = this.info.getOpt().getButtons();
		boolean adStart = this.info.getAd().isStart();
		boolean adEnd = this.info.getAd().isEnd();
		
		//=== 게임 팩 설정
		GamePack.Information information = new GamePack.Information();
		information.setIdx(idx);
		information.setGenre(genre);
		information.setTitle(title);
		information.setDescription(description);
		information.setIcon(iconPath);
		information.setIconSize(iconSize);
		information.setThumbnail(thumbnailPath);
		information.setThumbnailSize(thumbnailSize);
		information.setCost(cost);
		
		GamePack.Option gamePackOption = new GamePack.Option();
		gamePackOption.setIdx(idx);
		gamePackOption.setButtons(option);
		
		GamePack.Ad ad = new GamePack.Ad();
		ad.setIdx(idx);
		ad.setStart(adStart);
		ad.setEnd(adEnd);
		
		this.pack = new GamePack(idx, null, information, gamePackOption, ad);
	}
	
	/** 게임리스트 데이터를 설정 */
	public void setInfo(Info info){
		this.info = info;
	}
	
	/** 게임리스트 팩  설정 */
	public void setPack(GamePack pack){
		this.pack = pack;
	}
	
	/** 게임 정보 여부 */
	public boolean isInfo(){ return this.info != null; }
	public Info getInfo(){
		return this.info;
	}
	
	/** 게임팩 여부 */
	public boolean isPack(){ return this.pack != null; }
	public GamePack getPack(){ return this.pack; }
	
	/** 아이콘 어드레스 */
	public String getIcon(){ return this.icon; }
	
	/** 타이틀 */
	public String getTitle(){ return this.title; }
	
	/** 로드 파일 사이즈 */
	public String getSize(){ return this.size; }
	
	/** 장르 */
	public String getGenre(){ return this.genre; }
	
	/** 다운로드 중일 때의 진행률 */
	public int getDownloadProgressValue(){ return this.downloadProgressValue; }
	
	/** 다운로드 완료 후 서브메뉴의 펼처지는 여부 */
	public int getExtraOpen(){ return this.extraOpen; }
	public void setExtraOpen(int open){
		// The value is kept only in the completed-detail layout (5) and ignored otherwise.
		if(this.type == LAYOUT_DOWNLOAD_COMPLETE_DETAIL){
			this.extraOpen = open;
		}
	}
	
	/** 로드 관련 진행률 변화 */
	public void setDownloadProgressValue(int value){
		// Progress is kept only in the downloading-detail layout (2) and ignored otherwise.
		if( this.type == LAYOUT_DOWNLOADING_DETAIL ){
			this.downloadProgressValue = value;
		}
	}
	
	/** 타이틀 설정 */
	private void initTitle(){
		if(this.info != null){
			this.title = this.info.getTitle();
		}
		else if(this.pack != null){
			this.title = this.pack.getInformation().getTitle();
		}
	}
	
	/** 파일 사이즈 설정 */
	private void initSize(){
		String size = "";
		if(this.info != null){
			double length = this.info.getRomSize();
			// Bytes are converted to MiB and truncated to two decimals. For example, 5,500,000
			// bytes is 5.2452, which times 100 truncates to 524 and shows as "5.24 Mbyte". Since
			// it truncates rather than rounds, 1.999 shows as 1.99.
			int retLength = (int)((length / (1024 * 1024))*100);
			size =  String.valueOf((double)retLength/100);			
		}
		else if(this.pack != null){
			double length = this.pack.getRoms().getSize();
			int retLength = (int)((length / (1024 * 1024))*100);
			size =  String.valueOf((double)retLength/100);			
		}
		
		this.size = size + " Mbyte";
	}
		
	/** 장르 설정 */
	private void initGenre(){
		if(this.info != null){
			this.genre = this.info.getGenre();
		}
		else if(this.pack != null){
			this.genre = this.pack.getInformation().getGenre();
		}
		
	}
	
	/** 아이콘 설정 */
	public void initIcon(){
		if(isInfo()){
			if(isPack()){		
				// When both exist, the pack's icon URL and size are first overwritten with the
				// info's. The displayed icon always comes from info whenever info is present.
				this.pack.getInformation().setIcon(this.info.getUrlIcon());
				this.pack.getInformation().setIconSize(this.info.getIconSize());
			}
			this.icon = this.info.getUrlIcon();
		}
		else if(isPack()){			
			this.icon = this.pack.getInformation().getIcon();
		}
	}
	
	/** 아이콘 로드 */
	public void downloadIcon(Context context, DownloadIconListener listener){		
		// The task downloads whatever icon string this row holds now. The listener is called
		// later, once the download finishes.
		DownloadIcon downloader = new DownloadIcon(context, listener);
		downloader.execute(this.icon);
	}
	
	/** 아이콘 콜백 */
	public static abstract interface DownloadIconListener{
		public abstract void post(Bitmap icon);
	}
	
	/** 비동기로 아이콘 파일을 다운로드 */
	class DownloadIcon extends AsyncTask<String, Integer, Bitmap>{
		private Context mContext = null;
		private DownloadIconListener mListener = null;
		
		/** 생성자 */
		public DownloadIcon(Context context, DownloadIconListener listener){
			mContext = context;
			mListener = listener;
		}
		
		/** preExecute 이후에 실제 백그라운드에서 수행하는 함수 */
		@Override
		protected Bitmap doInBackground(String... path) {
			Bitmap icon = null;
			HttpURLConnection conn = null;
			try{
				URL url = new URL(path[0]);
				conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream input = conn.getInputStream();
				BitmapFactory.Options o = new BitmapFactory.Options();
				// inSampleSize asks the decoder for a subsampled bitmap that is smaller than the
				// source image.
				o.inSampleSize = 6;
				icon = BitmapFactory.decodeStream(input, null, o);

			}catch(IOException e){
				// Any IOException, including a malformed URL, falls back to the bundled noimg
				// drawable. BitmapFactory.decodeStream returns null for undecodable data without
				// throwing, so the listener may receive null.
				icon = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.noimg );
			}finally{
				if( conn != null ) conn.disconnect(); // closes its stream too
			}
			return icon;
		}
		
		/** doInBackground() 이후에 결과를 가지고 나면서 실행하는 함수 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the UI thread, so the listener may update views directly.
			mListener.post(result);
		}

	}
	
	/** Object의 Clone 처리 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies type, progress, extraOpen and the display strings. info and pack are
		// then swapped for their own clones, so changes to a copy's pack do not reach the original
		// row.
		GameListRowData cloneObj = (GameListRowData) super.clone();
		if( this.info != null ) cloneObj.setInfo((Info)this.info.clone());
		
		if( this.pack != null ) cloneObj.setPack((GamePack)this.pack.clone());
		return cloneObj;
	}
	
	/** 게임정보 정보가 같은 여부를 검사 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null){
			if( o instanceof GameListRowData ){
				GameListRowData data = (GameListRowData)o;
				// Rows are equal when their info is equal (or both have none), regardless of pack,
				// type or progress. Adapters rely on this to match cloned rows.
				result = this.info != null ? this.info.equals(data.getInfo()) : data.getInfo() == null;
			}
		} 
		return result;
	}

}
