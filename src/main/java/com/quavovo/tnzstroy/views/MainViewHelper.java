/*
 * Wires up the main screen's views. init looks up the five main-menu items, the home, category,
 * inventory and download panes, the per-genre category lists and the settings overlay under one
 * root view, then stores them in fields and enum-keyed maps, attaches click listeners and selects
 * HOME. Clicks flow from the three listener fields into selectMainMenu, selectCategoryMenu or
 * selectSettingsMenu, which recolor menu titles and change which pane or list is visible.
 * Main-menu taps also go through showAd, whose success and failure callbacks both select the
 * tapped menu. The getters return null (or nothing from the empty maps) until init has run.
 */
package com.quavovo.tnzstroy.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.ad.AdManager;
import com.quavovo.tnzstroy.module.AppConfigManager;
import com.seleuco.mame4all.prefs.UserPreferences;

import java.util.HashMap;
import java.util.Iterator;

/**
 * メイン画面でのView操作を補助するクラス
 */
public class MainViewHelper {

	// Contextのインスタンス
	private Context mContext = null;

	// rootのView
	private View mRoot = null;

	// 各ビュー
	private HashMap<Main, RelativeLayout> mMainMenu = new HashMap<Main, RelativeLayout>();
	private RelativeLayout mHome = null;
	private ListView mHomeList = null;
	private RelativeLayout mCategory = null;
	/**
	 * mCategoryMenu and mCategoryList are filled with the same seven Category keys.
	 * switchCategoryMenu walks the first map and switchCategoryContent the second, so a genre
	 * added to only one map would get a tab without a list, or a list without a tab.
	 */
	private HashMap<Category, RelativeLayout> mCategoryMenu = new HashMap<Category, RelativeLayout>();
	private HashMap<Category, ListView> mCategoryList = new HashMap<Category, ListView>();
	private RelativeLayout mInventory = null;
	private ListView mInventoryList = null;
	private RelativeLayout mDownload = null;
	private ListView mDownloadList = null;
	private LinearLayout mSettings = null;
	/**
	 * Holds the close icon, both push buttons, the emulator-settings row and the exit row, one per
	 * Settings constant. The settings_empty backdrop is not stored.
	 */
	private HashMap<Settings, View> mSettingsMenu = new HashMap<Settings, View>();

	// アプリ設定情報
	private AppConfigManager.AppConfig mCfgApp = null;


	/**
	 * コンストラクタ
	 */
	public MainViewHelper(Context context, AppConfigManager.AppConfig cfgApp) {
		// The constructor only stores its arguments; no view lookup happens until init, so every
		// view field stays null before that call.
		this.mContext = context;
		this.mCfgApp = cfgApp;
	}


	/**
	 * 初期化
	 */
	public void init(View root) {
		this.mRoot = root;
		this.setMainMenuView(root);
		this.setHomeView(root);
		this.setCategoryView(root);
		this.setInventoryView(root);
		this.setDownloadView(root);
		this.setSettingsView(root);
		// HOME is selected last because switchMainContent dereferences mHome, mCategory,
		// mInventory and mDownload, which the set*View calls above must already have assigned.
		this.selectMainMenu(Main.HOME);
	}


	/**
	 * メインメニューの初期表示設定をする
	 */
	private void setMainMenuView(View view) {

		/**
		 * [ホーム]
		 */
		RelativeLayout home = (RelativeLayout)view.findViewById(R.id.menu_home);
		((ImageView)home.findViewById(R.id.menu_icon)).setImageResource(R.drawable.nvi_home);
		((TextView)home.findViewById(R.id.menu_title)).setText(R.string.menu_home);
		// mMainMenuListener is set by a field initializer, so it already exists when init runs.
		// All five items share this one listener, which dispatches on the clicked view's id.
		home.setOnClickListener(mMainMenuListener);

		/**
		 * [カテゴリ-]
		 */
		RelativeLayout category = (RelativeLayout)view.findViewById(R.id.menu_category);
		((ImageView)category.findViewById(R.id.menu_icon)).setImageResource(R.drawable.nvi_category);
		((TextView)category.findViewById(R.id.menu_title)).setText(R.string.menu_category);
		category.setOnClickListener(mMainMenuListener);

		/**
		 * [所持リスト]
		 */
		RelativeLayout inventory = (RelativeLayout)view.findViewById(R.id.menu_inventory);
		((ImageView)inventory.findViewById(R.id.menu_icon)).setImageResource(R.drawable.nvi_inventory);
		((TextView)inventory.findViewById(R.id.menu_title)).setText(R.string.menu_inventory);
		inventory.setOnClickListener(mMainMenuListener);

		/**
		 * [ダウンロード]
		 */
		RelativeLayout download = (RelativeLayout)view.findViewById(R.id.menu_download);
		((ImageView)download.findViewById(R.id.menu_icon)).setImageResource(R.drawable.nvi_download);
		((TextView)download.findViewById(R.id.menu_title)).setText(R.string.menu_download);
		download.setOnClickListener(mMainMenuListener);

		/**
		 * [設定]
		 */
		RelativeLayout settings = (RelativeLayout)view.findViewById(R.id.menu_settings);
		// The settings item gets no icon or title here, and switchMainMenu skips the SETTINGS key,
		// so this layout is never searched for a menu_title.
		settings.setOnClickListener(mMainMenuListener);

		// View保持
		this.mMainMenu.put(Main.HOME, home);
		this.mMainMenu.put(Main.CATEGORY, category);
		this.mMainMenu.put(Main.INVENTRORY, inventory);
		this.mMainMenu.put(Main.DOWNLOAD, download);
		this.mMainMenu.put(Main.SETTINGS, settings);
	}


	/**
	 *【ホーム】画面用のビューを設定する
	 */
	private void setHomeView(View view) {
		this.mHome = (RelativeLayout)view.findViewById(R.id.contents_home);
		// The home, inventory and download panes each contain a child with the id list. Searching
		// inside each pane rather than from the root is what picks the right ListView for each
		// one.
		this.mHomeList = (ListView)mHome.findViewById(R.id.list);
	}


	/**
	 *【カテゴリ】画面用のビューを設定する
	 */
	private void setCategoryView(View view) {
		this.mCategory = (RelativeLayout)view.findViewById(R.id.contents_category);
		// Both maps must be filled before selectCategoryMenu(ALL) runs, because that call iterates
		// both maps and styles or shows every entry it finds.
		this.setCategoryMenuView(mCategory);
		this.setCategoryListView(mCategory);

		// [ALL]を選択しておく
		this.selectCategoryMenu(Category.ALL);
	}


	/**
	 * [カテゴリ]タブのメニュー部分のViewを設定する
	 */
	private void setCategoryMenuView(View view) {

		// メニューレイアウト取得
		LinearLayout menu = (LinearLayout)view.findViewById(R.id.category_menu_bar);

		// 各メニュー設定
		RelativeLayout menuAll = (RelativeLayout)menu.findViewById(R.id.category_all);
		// Every genre tab contains a title with the same id category_menu_title, so each title is
		// looked up inside its own tab layout.
		TextView menuAllTitle = (TextView)menuAll.findViewById(R.id.category_menu_title);
		menuAllTitle.setText(R.string.genre_all);
		menuAll.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuAction = (RelativeLayout)menu.findViewById(R.id.category_action);
		TextView menuActionTitle = (TextView)menuAction.findViewById(R.id.category_menu_title);
		menuActionTitle.setText(R.string.genre_action);
		menuAction.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuFight = (RelativeLayout)menu.findViewById(R.id.category_fight);
		TextView menuFightTitle = (TextView)menuFight.findViewById(R.id.category_menu_title);
		menuFightTitle.setText(R.string.genre_fight);
		menuFight.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuCasual = (RelativeLayout)menu.findViewById(R.id.category_casual);
		TextView menuCasualTitle = (TextView)menuCasual.findViewById(R.id.category_menu_title);
		menuCasualTitle.setText(R.string.genre_casual);
		menuCasual.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuShoot = (RelativeLayout)menu.findViewById(R.id.category_shoot);
		TextView menuShootTitle = (TextView)menuShoot.findViewById(R.id.category_menu_title);
		menuShootTitle.setText(R.string.genre_shoot);
		menuShoot.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuSport = (RelativeLayout)menu.findViewById(R.id.category_sport);
		((TextView)menuSport.findViewById(R.id.category_menu_title)).setText(R.string.genre_sport);
		menuSport.setOnClickListener(this.mCategoryMenuListener);
		RelativeLayout menuOthers = (RelativeLayout)menu.findViewById(R.id.category_others);
		TextView menuOthersTitle = (TextView)menuOthers.findViewById(R.id.category_menu_title);
		menuOthersTitle.setText(R.string.genre_others);
		menuOthers.setOnClickListener(this.mCategoryMenuListener);

		// View保持
		this.mCategoryMenu.put(Category.ALL, menuAll);
		this.mCategoryMenu.put(Category.ACTION, menuAction);
		this.mCategoryMenu.put(Category.FIGHT, menuFight);
		this.mCategoryMenu.put(Category.CASUAL, menuCasual);
		this.mCategoryMenu.put(Category.SHOOT, menuShoot);
		this.mCategoryMenu.put(Category.SPORT, menuSport);
		this.mCategoryMenu.put(Category.OTHERS, menuOthers);
	}


	/**
	 * カテゴリタブの各ゲームリスト部分のビューを設定する
	 */
	private void setCategoryListView(View view) {

		// リストレイアウト取得
		RelativeLayout list = (RelativeLayout)view.findViewById(R.id.category_list_layout);

		// 各カテゴリリストのビューを設定
		ListView listAll = (ListView)list.findViewById(R.id.list_all);
		// All seven lists are looked up inside category_list_layout, and each is keyed by its
		// genre for switchCategoryContent.
		ListView listAction = (ListView)list.findViewById(R.id.list_action);
		ListView listFight = (ListView)list.findViewById(R.id.list_fight);
		ListView listCasual = (ListView)list.findViewById(R.id.list_casual);
		ListView listShoot = (ListView)list.findViewById(R.id.list_shoot);
		ListView listSport= (ListView)list.findViewById(R.id.list_sport);
		ListView listOthers = (ListView)list.findViewById(R.id.list_others);

		// View保持
		this.mCategoryList.put(Category.ALL, listAll);
		this.mCategoryList.put(Category.ACTION, listAction);
		this.mCategoryList.put(Category.FIGHT, listFight);
		this.mCategoryList.put(Category.CASUAL, listCasual);
		this.mCategoryList.put(Category.SHOOT, listShoot);
		this.mCategoryList.put(Category.SPORT, listSport);
		this.mCategoryList.put(Category.OTHERS, listOthers);
	}


	/**
	 * 【所持リスト】画面用のビューを設定する
	 */
	private void setInventoryView(View view) {
		this.mInventory = (RelativeLayout)view.findViewById(R.id.contents_inventory);
		this.mInventoryList = (ListView)mInventory.findViewById(R.id.list);
	}


	/**
	 * 【ダウンロード】画面用のビューを設定する
	 */
	private void setDownloadView(View view) {
		this.mDownload = (RelativeLayout)view.findViewById(R.id.contents_download);
		this.mDownloadList = (ListView)mDownload.findViewById(R.id.list);
	}


	/**
	 * 【設定】画面用のViewを設定する
	 */
	private void setSettingsView(View view) {
		this.mSettings = (LinearLayout)view.findViewById(R.id.settings);

		// 空のタップを無効にする
		mSettings.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch that reaches the overlay layout itself.
				// Touches on bare parts of the overlay therefore go no further, while child views
				// with their own click listeners still handle their taps.
				return true;
			}
		});

		// 子供のViewのセットアップ
		this.setSettingsMenuView(mSettings);
	}


	/**
	 * 【設定】画面の各メニュー用のViewを設定する
	 */
	private void setSettingsMenuView(View view) {
		// 空のタップでSettings画面を閉じる
		RelativeLayout empty = (RelativeLayout)view.findViewById(R.id.settings_empty);
		// The backdrop and the close icon share mSettingsListener, which maps both ids to
		// SETTINGS_CLOSE. A tap on either one toggles the overlay shut.
		empty.setOnClickListener(this.mSettingsListener);
		// [×]タップで閉じる
		ImageView close = (ImageView)view.findViewById(R.id.settings_close);
		close.setOnClickListener(this.mSettingsListener);
		// プッシュ通知(有効/無効ボタン)
		TextView pushOn = (TextView)view.findViewById(R.id.push_on);
		// This class attaches no listener to the two push buttons. They are stored in the map and
		// exposed through getSettingsPushOn and getSettingsPushOff.
		TextView pushOff = (TextView)view.findViewById(R.id.push_off);
		// エミュレータ共通設定
		LinearLayout emulSettings = (LinearLayout)view.findViewById(R.id.emul_settings);
		emulSettings.setOnClickListener(mSettingsListener);
		// アプリ終了(タップ処理は設定しない)
		LinearLayout appExit = (LinearLayout)view.findViewById(R.id.app_exit);

		// ビュー保持
		mSettingsMenu.put(Settings.SETTINGS_CLOSE, close);
		mSettingsMenu.put(Settings.PUSH_ON, pushOn);
		mSettingsMenu.put(Settings.PUSH_OFF, pushOff);
		mSettingsMenu.put(Settings.EMULATOR_SETTINGS, emulSettings);
		mSettingsMenu.put(Settings.APP_EXIT, appExit);
	}


	/**
	 * メインメニューの各View取得
	 */
	public RelativeLayout getMainMenuView(Main main) { return this.mMainMenu.get(main); }


	/**
	 * ホーム画面View
	 */
	public RelativeLayout getHomeView() { return this.mHome; }


	/**
	 * ホーム画面ListView
	 */
	public ListView getHomeListView() { return this.mHomeList; }


	/**
	 * カテゴリ画面View
	 */
	public View getCategoryView() { return this.mCategory; }


	/**
	 * カテゴリ画面メニューView
	 */
	public View getCategoryMenuView(Category genre) { return this.mCategoryMenu.get(genre); }


	/**
	 * カテゴリ画面各ゲームリストView
	 */
	public ListView getCategoryListView(Category genre) { return this.mCategoryList.get(genre); }


	/**
	 * 所持リスト画面View
	 */
	public RelativeLayout getInventoryView() { return this.mInventory; }


	/**
	 * 所持リスト画面ListView
	 */
	public ListView getInventoryListView() { return this.mInventoryList; }


	/**
	 * ダウンロード画面View
	 */
	public RelativeLayout getDownloadView() { return this.mDownload; }


	/**
	 * ダウンロード画面ListView
	 */
	public ListView getDownloadListView() { return this.mDownloadList; }


	/**
	 * 設定画面View
	 */
	public LinearLayout getSettingsView() { return this.mSettings; }


	/**
	 * プッシュ通知「オン」ボタンView
	 */
	public TextView getSettingsPushOn() { return (TextView)this.mSettingsMenu.get(Settings.PUSH_ON); }


	/**
	 * プッシュ通知「オフ」ボタンView
	 */
	public TextView getSettingsPushOff() { return (TextView)this.mSettingsMenu.get(Settings.PUSH_OFF); }


	/**
	 * 設定画面の「アプリ終了」ボタンView
	 */
	public LinearLayout getSettingsAppExit() { return (LinearLayout)this.mSettingsMenu.get(Settings.APP_EXIT); }


	/**
	 * 設定画面の各メニューViewを返す
	 */
	public View getSettingsMenuView(Settings settings) { return this.mSettingsMenu.get(settings); }


	/**
	 * メインメニューを選択する(画面を切り替える)
	 */
	public void selectMainMenu(Main menu) {
		// Titles are recolored first, then the content is switched. For SETTINGS, switchMainMenu
		// gives every other title the unselected color, and switchMainContent toggles the overlay
		// while leaving the current pane as it is.
		this.switchMainMenu(menu);
		this.switchMainContent(menu);
	}


	/**
	 * カテゴリメニューを選択する(該当カテゴリリストを表示する)
	 */
	public void selectCategoryMenu(Category menu) {
		// selectCategoryMenu highlights the chosen tab, then shows only that genre's list. init
		// calls it with ALL.
		this.switchCategoryMenu(menu);
		this.switchCategoryContent(menu);
	}


	/**
	 * 設定リストメニューの各処理
	 */
	public void selectSettingsMenu(Settings menu) {
		// Only PUSH_ON, PUSH_OFF, EMULATOR_SETTINGS and SETTINGS_CLOSE have cases. APP_EXIT takes
		// the default branch and does nothing here.
		switch(menu) {
		case PUSH_ON:
			this.switchSettingsPush(true);
			break;
		case PUSH_OFF:
			this.switchSettingsPush(false);
			break;
		case EMULATOR_SETTINGS:
			// エミュレータ共通設定画面へ遷移
			if(mContext instanceof Activity) {
				Activity act = (Activity) mContext;
				Intent intent = new Intent(act, UserPreferences.class);
				act.startActivity(intent);
			}
			break;
		case SETTINGS_CLOSE:
			// Close is done by toggling, so it hides the overlay only if it is currently VISIBLE.
			this.toggleSettingsView();
		default:
			break;
		}
	}


	/**
	 * メインメニューの表示を切り替える
	 */
	public void switchMainMenu(Main menu) {
		// 選択メインメニュー以外の文字色を変更する
		Iterator<Main> iter = this.mMainMenu.keySet().iterator();
		// HashMap iteration order is not fixed, but each title is set on its own, so the order
		// does not matter. Example: menu = CATEGORY gives the category title the selected color
		// and home, inventory and download the other color.
		while(iter.hasNext()) {
			Main key = iter.next();
			// SETTINGS is skipped because its layout is not given a menu_title in setMainMenuView.
			if(key != Main.SETTINGS) {
				// テキストの色を設定
				TextView title = (TextView)mMainMenu.get(key).findViewById(R.id.menu_title);
				if(menu == key) {
					title.setTextColor(Color.parseColor("#ffffff"));
				} else {
					title.setTextColor(Color.parseColor("#cfffc6"));
				}
			}
		}
	}


	/**
	 * メインメニューに対応した内容表示に切り替える
	 */
	public void switchMainContent(Main menu) {
		// Each content case hides all four panes and then shows one, so exactly one pane is left
		// visible whatever was showing before. Example: DOWNLOAD leaves only mDownload VISIBLE.
		// Repeating a call gives the same result.
		switch(menu) {
		case HOME:
			this.mHome.setVisibility(View.GONE);
			this.mCategory.setVisibility(View.GONE);
			this.mInventory.setVisibility(View.GONE);
			this.mDownload.setVisibility(View.GONE);
			this.mHome.setVisibility(View.VISIBLE);
			break;
		case CATEGORY:
			this.mHome.setVisibility(View.GONE);
			this.mCategory.setVisibility(View.GONE);
			this.mInventory.setVisibility(View.GONE);
			this.mDownload.setVisibility(View.GONE);
			this.mCategory.setVisibility(View.VISIBLE);
			break;
		case INVENTRORY:
			this.mHome.setVisibility(View.GONE);
			this.mCategory.setVisibility(View.GONE);
			this.mInventory.setVisibility(View.GONE);
			this.mDownload.setVisibility(View.GONE);
			this.mInventory.setVisibility(View.VISIBLE);
			break;
		case DOWNLOAD:
			this.mHome.setVisibility(View.GONE);
			this.mCategory.setVisibility(View.GONE);
			this.mInventory.setVisibility(View.GONE);
			this.mDownload.setVisibility(View.GONE);
			this.mDownload.setVisibility(View.VISIBLE);
			break;
		case SETTINGS:
			// SETTINGS does not hide any pane; it toggles the overlay on top of the current one,
			// so calling it twice restores the earlier state.
			this.toggleSettingsView();
			break;
		default:
			break;
		}
	}


	/**
	 * カテゴリメニューの表示を切り替える
	 */
	public void switchCategoryMenu(Category menu) {
		// 選択メニュー以外を灰色に変更する
		Iterator<Category> iter = this.mCategoryMenu.keySet().iterator();
		RelativeLayout view = null;
		TextView title = null;

		// Each tab is restyled independently. Example: menu = FIGHT gives the fight title the
		// selected color and the bg_category_ov background, and the other six get the grey color
		// and bg_category. A null menu throws at the equals call.
		while(iter.hasNext()) {
			Category key = iter.next();
			view = this.mCategoryMenu.get(key);
			title = (TextView)view.findViewById(R.id.category_menu_title);

			if(menu.equals(key)) {
				title.setTextColor(Color.parseColor("#29ae10"));
				title.setBackgroundResource(R.drawable.bg_category_ov);
			} else {
				title.setTextColor(Color.parseColor("#6a6a6a"));
				title.setBackgroundResource(R.drawable.bg_category);
			}
		}
	}


	/**
	 * 選択カテゴリに対応したリストを表示する
	 */
	public void switchCategoryContent(Category select) {
		Iterator<Category> iter = mCategoryList.keySet().iterator();
		ListView contents = null;

		while(iter.hasNext()) {
			Category key = iter.next();
			contents = this.mCategoryList.get(key);

			// Only the list whose key equals select stays VISIBLE, and the others become GONE. A
			// category with no entry in mCategoryList would leave every list hidden.
			if(select.equals(key)) {
				contents.setVisibility(View.VISIBLE);
			} else {
				contents.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 【設定画面】View制御
	 */
	public void toggleSettingsView() {
		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE. Only VISIBLE becomes
		// GONE.
		if(mSettings.getVisibility() == View.VISIBLE) {
            mSettings.setVisibility(View.GONE);
        } else {
        	mSettings.setVisibility(View.VISIBLE);
        }
	}


	/**
	 * 設定画面のプッシュ設定ボタン変更
	 */
	public void switchSettingsPush(boolean select) {
		// These are the same TextViews that setSettingsMenuView stored, so both casts match the
		// stored types.
		TextView on = (TextView)this.mSettingsMenu.get(Settings.PUSH_ON);
		TextView off = (TextView)this.mSettingsMenu.get(Settings.PUSH_OFF);

		// The two buttons are always styled as opposites: true highlights the on button with
		// btn_on_ov and white text and dims off; false does the reverse.
		if(select) {
			on.setBackgroundResource(R.drawable.btn_on_ov);
			on.setTextColor(Color.parseColor("#ffffff"));
			off.setBackgroundResource(R.drawable.btn_off_off);
			off.setTextColor(Color.parseColor("#5e5e5e"));
		} else {
			on.setBackgroundResource(R.drawable.btn_on_off);
			on.setTextColor(Color.parseColor("#5e5e5e"));
			off.setBackgroundResource(R.drawable.btn_off_ov);
			off.setTextColor(Color.parseColor("#ffffff"));
		}
	}


	/**
	 * 各種広告を表示する
	 */
	public void showAd(final Main main) {

		// mCfgApp is passed to AdManager.showAd. Whatever the ad outcome, one of the callbacks
		// selects main, so the menu switch does not depend on the ad succeeding.
		new AdManager(mContext, new AdManager.Callback(){
			@Override
			public void success() {
				selectMainMenu(main);
			}

			@Override
			public void fail() {
				// Failure is handled the same way as success, so the tapped menu is still
				// selected.
				selectMainMenu(main);
			}
		}).showAd(mCfgApp);
	}


	/**********************************************
	 * Listener
	 *********************************************/

	// ##### Main Menu Listener #####
	public View.OnClickListener mMainMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each case maps a tapped item's layout id to its Main constant. Ids not listed fall
			// to default and do nothing.
			switch(v.getId()) {
			case R.id.menu_home:
				// The screen is switched right away, then switched again when the ad callback
				// fires. SETTINGS is switched only by the ad callback, because each switch flips
				// the overlay.
				showAd(Main.HOME);
				selectMainMenu(Main.HOME);
				break;
			case R.id.menu_category:
				showAd(Main.CATEGORY);
				selectMainMenu(Main.CATEGORY);
				break;
			case R.id.menu_inventory:
				showAd(Main.INVENTRORY);
				selectMainMenu(Main.INVENTRORY);
				break;
			case R.id.menu_download:
				showAd(Main.DOWNLOAD);
				selectMainMenu(Main.DOWNLOAD);
				break;
			case R.id.menu_settings:
				showAd(Main.SETTINGS);
				break;
			default:
				break;
			}
		}
	};

	// ##### Category Menu Listener #####
	public View.OnClickListener mCategoryMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Each genre tab's id maps to one Category, and selecting it restyles the tabs and
			// shows that genre's list.
			switch(v.getId()) {
			case R.id.category_all:
				selectCategoryMenu(Category.ALL);
				break;
			case R.id.category_action:
				selectCategoryMenu(Category.ACTION);
				break;
			case R.id.category_fight:
				selectCategoryMenu(Category.FIGHT);
				break;
			case R.id.category_casual:
				selectCategoryMenu(Category.CASUAL);
				break;
			case R.id.category_shoot:
				selectCategoryMenu(Category.SHOOT);
				break;
			case R.id.category_sport:
				selectCategoryMenu(Category.SPORT);
				break;
			case R.id.category_others:
				selectCategoryMenu(Category.OTHERS);
				break;
			default:
				break;
			}
		}
	};

	// ##### Settings Listener #####
	public View.OnClickListener mSettingsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The backdrop and the close icon fall through to the same SETTINGS_CLOSE handling.
			// Push buttons and the exit row never reach this listener, because none is attached to
			// them.
			switch(v.getId()) {
			case R.id.settings_empty:
			case R.id.settings_close:
				selectSettingsMenu(Settings.SETTINGS_CLOSE);
				break;
			case R.id.emul_settings:
				selectSettingsMenu(Settings.EMULATOR_SETTINGS);
				break;
			default:
				break;
			}
		}
	};


	/**********************************************
	 * Enum種別
	 *********************************************/

	/**
	 * メインメニューの種類定義
	 */
	public enum Main {
		// [ホーム][カテゴリ][所持リスト][ダウンロード][設定]
		HOME,
		CATEGORY,
		INVENTRORY,
		DOWNLOAD,
		/**
		 * SETTINGS opens an overlay rather than a content pane: switchMainMenu never recolors it
		 * and switchMainContent toggles it.
		 */
		SETTINGS,
	}


	/**
	 * ゲームカテゴリ
	 */
	public enum Category {
		/**
		 * ALL is the genre selected when init runs.
		 */
		ALL,		// 全カテゴリを表示
		ACTION,		// アクション
		FIGHT,		// 格闘
		CASUAL,		// カジュアル
		SHOOT,		// シューティング
		SPORT,		// スポーツ
		OTHERS,		// その他
	}


	/**
	 * 設定リストメニュー種別
	 */
	public enum Settings {
		PUSH_ON,			// プッシュ通知「オン」にする
		PUSH_OFF,			// プッシュ通知「オフ」にする
		EMULATOR_SETTINGS,	// エミュレータ共通設定へ移動する
		APP_EXIT,			// アプリを終了させる
		/**
		 * Both the close icon and the empty backdrop are dispatched as SETTINGS_CLOSE.
		 */
		SETTINGS_CLOSE,		// 設定画面を閉じる
	}
}
