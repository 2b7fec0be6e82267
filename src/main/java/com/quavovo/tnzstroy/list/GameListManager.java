/*
 * Keeps the home, per-category, inventory and download game lists in step. The constructor creates
 * one adapter per list, attaches each to its view from MainViewHelper and gives all of them one
 * shared handler. initGameList must then run to fill them with cloned rows built from server Info
 * and local packs. After that, row actions arrive as messages on the handler. changeStatus then
 * updates local pack storage, switches row layouts across the lists, launches a game or opens the
 * option dialog, whose result comes back as OPTION_SET.
 */
package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.dialog.GameOptionDialog;
import com.quavovo.tnzstroy.helper.MameExcuteHelper;
import com.quavovo.tnzstroy.module.GamePackManager;
import com.quavovo.tnzstroy.module.GameSearchManager.Response.Info;
import com.quavovo.tnzstroy.views.MainViewHelper;
import com.quavovo.tnzstroy.views.MainViewHelper.Category;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 게임리스트를 관리.
 */
public class GameListManager{
	/**
	 * Bundle keys for handler messages: OPTION_SET reads a GamePack under the first, and every
	 * other status reads a GameListRowData under the second.
	 */
	public static final String GAMEPACK = "123";
	public static final String GAMELIST_ROW_DATA = "";
	
	/** 컨텍스트 */
	private Context mContext = null;
	
	/** 메인뷰 화면 정보 */
	private MainViewHelper mHlpMainView = null;
	
	/** 가지고있는 게임팩 정보 */
	private GamePackManager mMgrGamePack = null;	
	
	/** 홈 리스트 어탭터 */
	private GameHomeListAdapter mAdtGameHomeList = null;
	
	/** 게임 카테고리 리스트 어탭터 */
	private HashMap<Category, GameCategoryListAdapter> mMapAdtGameCategory = new HashMap<MainViewHelper.Category, GameCategoryListAdapter>();
	
	/** 소유중인 게임 리스트 어탭터 */
	private GameInventoryListAdapter mAdtGameInventoryList = null;
	
	/** 다운로드 중인 리스트 */
	private GameDownloadListAdapter mAdtGameDownloadList = null;
	
	/** 게임 리스트 상태 */
	public static enum What{
		/**
		 * The handler turns msg.what back into a constant by ordinal, so reordering or inserting
		 * constants changes what every sender's number means.
		 */
		DOWNLOAD,
		DOWNLOAD_CANCEL,
		DOWNLOAD_SUCCESS,
		DOWNLOAD_FAIL,
		START,
		DELETE,
		OPTION,
		OPTION_SET;
	}

	/** 콜백 핸들러 */
	Handler handler = new Handler(){
		// The handler is built with the no-argument Handler constructor, so it delivers on the
		// Looper of the thread that creates this manager.
		public void handleMessage(Message msg){
			// msg.what must be a valid ordinal; any other value makes the values() lookup throw
			// ArrayIndexOutOfBoundsException.
			What what = What.values()[msg.what];
			switch(what){
			// This message is posted back by the GameOptionDialog opened in the OPTION case. The
			// edited pack is stored locally before the inventory row is refreshed.
			case OPTION_SET:
				GamePack pack = msg.getData().getParcelable(GAMEPACK);
				mMgrGamePack.updateLocalGamePack(pack);
				mAdtGameInventoryList.changeOptionData(pack);
				break;
			default:
				GameListRowData data = msg.getData().getParcelable(GAMELIST_ROW_DATA);
				changeStatus(what, data);
				break;
			}
		}
	};
	
	/** 생성자 */
	public GameListManager(Context context, MainViewHelper hlpMainView){
		mContext = context;
		mHlpMainView = hlpMainView;
		mMgrGamePack = new GamePackManager(context);
		
		mAdtGameHomeList = new GameHomeListAdapter(context, R.layout.gamelist_row, new ArrayList<GameListRowData>(), handler);
		mHlpMainView.getHomeListView().setAdapter(mAdtGameHomeList);
		
		// Exactly one adapter is mapped for every Category constant, which lets initGameList and
		// changeStatus call get without null checks.
		for( Category category : Category.values() ){
			GameCategoryListAdapter adt = new GameCategoryListAdapter(
				category, 
				context, R.layout.gamelist_row, new ArrayList<GameListRowData>(), handler
			);
			mHlpMainView.getCategoryListView(category).setAdapter(adt);
			mMapAdtGameCategory.put(category, adt);
		}
		
		mAdtGameInventoryList = new GameInventoryListAdapter(context, R.layout.gamelist_row, new ArrayList<GameListRowData>(), handler);
		mHlpMainView.getInventoryListView().setAdapter(mAdtGameInventoryList);
		
		mAdtGameDownloadList = new GameDownloadListAdapter(context, R.layout.gamelist_row, new ArrayList<GameListRowData>(), handler);
		mHlpMainView.getDownloadListView().setAdapter(mAdtGameDownloadList);	
	}
	
	/** 게임리스트 초기화 */
	public void initGameList(Info[] arrInfo) throws CloneNotSupportedException{		 
		//=== 1. 저장되어있는 게임팩 데이터와 현재 동기화
		mMgrGamePack.ensureLocalGamePackList();
		
		ArrayList<GameListRowData> list = mMgrGamePack.createGameListRowData(arrInfo);
		// Each list gets its own clone of the row, so a status change on one adapter's copy does
		// not alter the objects held by the others.
		for( GameListRowData data : list ){
			mAdtGameHomeList.add((GameListRowData)data.clone());
			mMapAdtGameCategory.get(Category.ALL).add((GameListRowData)data.clone());
			
			//=== 장르별로 나누기
			String genre = data.getInfo().getGenre().toUpperCase();
			for( Category category : Category.values() ){
				if( category.name().equals(genre) ){
					mMapAdtGameCategory.get(category).add((GameListRowData)data.clone());
					
				}
			}
			
			if( data.isPack() ){
				mAdtGameInventoryList.add((GameListRowData)data.clone());
			}
		}
	}
	
	/** 게임리스트 목록 갱신 */
	public void changeStatus(What what, GameListRowData object){		
		// If cloning fails, the trace is printed, data stays null and the status change is
		// dropped.
		GameListRowData data = null;
		try { data = (GameListRowData)object.clone(); }
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		if( data != null ){
			switch(what){
			// The row switches to the downloading layout in home and in every category, and is
			// appended to the download list.
			case DOWNLOAD:
				data.type = GameListRowData.LAYOUT_DOWNLOADING;
				mAdtGameHomeList.changeView(data);
				for( Category category : mMapAdtGameCategory.keySet() ){
					GameCategoryListAdapter adt = mMapAdtGameCategory.get(category);
					adt.changeView(data);
				}
				mAdtGameDownloadList.add(data);
				break;
				
			case DOWNLOAD_CANCEL:
			case DOWNLOAD_FAIL:
				data.type = GameListRowData.LAYOUT_DOWNLOAD_READY;
				mAdtGameHomeList.changeView(data);
				for( Category category : mMapAdtGameCategory.keySet() ){
					GameCategoryListAdapter adt = mMapAdtGameCategory.get(category);
					adt.changeView(data);
				}
				break;
				
			// The pack is saved locally before any view changes. The row then goes into the
			// inventory with the completed layout.
			case DOWNLOAD_SUCCESS:
				mMgrGamePack.addLocalGamePack(data.getPack());
				data.type = GameListRowData.LAYOUT_DOWNLOAD_COMPLETE;
				mAdtGameHomeList.changeView(data);
				for( Category category : mMapAdtGameCategory.keySet() ){
					GameCategoryListAdapter adt = mMapAdtGameCategory.get(category);
					adt.changeView(data);
				}
				mAdtGameInventoryList.add(data);
				break;
				
			case START:
				MameExcuteHelper hlpExecute = MameExcuteHelper.getInstance(mContext);
				hlpExecute.execute(data.getPack());
				break;
				
			case DELETE:
				// Deletion reaches storage first, then the row returns to the ready layout
				// everywhere and is taken out of the inventory.
				mMgrGamePack.deleteLocalGamePack(data.getPack());
				data.type = GameListRowData.LAYOUT_DOWNLOAD_READY;
				mAdtGameHomeList.changeView(data);
				for( Category category : mMapAdtGameCategory.keySet() ){
					GameCategoryListAdapter adt = mMapAdtGameCategory.get(category);
					adt.changeView(data);
				}
				mAdtGameInventoryList.remove(data);
				break;
				
			case OPTION:
				// The dialog gets the same handler, which is how OPTION_SET reaches handleMessage.
				GameOptionDialog dlg = new GameOptionDialog(mContext, data.getPack(), handler);
				dlg.show();
				break;
			}
		}
	}
}
