package com.quavovo.tnzstroy;

import android.os.Bundle;
import android.view.View;

import com.quavovo.tnzstroy.helper.MameExcuteHelper;
import com.quavovo.tnzstroy.list.GameListManager;
import com.quavovo.tnzstroy.module.AppConfigManager;
import com.quavovo.tnzstroy.module.GameSearchManager;
import com.quavovo.tnzstroy.pushwoosh.PushwooshActivity;
import com.quavovo.tnzstroy.views.MainViewHelper;

/**
 * 메인 화면: prepares the ROMs folder, loads the app config, then builds the tabs and the game
 * lists.
 */
public class MainActivity extends PushwooshActivity {

	private MainViewHelper mHlpMainView = null;
	private GameListManager mMgrGameList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PushwooshActivity sets up push and the main_activity layout.
		super.onCreate(savedInstanceState);

		MameExcuteHelper.getInstance(this).prepareDefaultDirs();

		// The screen opens with or without a config; without one no ads are shown.
		new AppConfigManager(this).getAppConfig(new AppConfigManager.Listener() {
			@Override
			public void success(AppConfigManager.AppConfig result) {
				initMain(result);
			}

			@Override
			public void fail(AppConfigManager.AppConfig result) {
				initMain(null);
			}
		});
	}

	private void initMain(AppConfigManager.AppConfig cfgApp) {
		mHlpMainView = new MainViewHelper(this, cfgApp);
		mHlpMainView.init(findViewById(android.R.id.content));
		mMgrGameList = new GameListManager(this, mHlpMainView);

		// 설정 화면: push on/off and app exit
		mHlpMainView.switchSettingsPush(mHlpPushwoosh.getPushPreference());
		mHlpMainView.getSettingsPushOn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHlpPushwoosh.onPush();
				mHlpMainView.selectSettingsMenu(MainViewHelper.Settings.PUSH_ON);
			}
		});
		mHlpMainView.getSettingsPushOff().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHlpPushwoosh.offPush();
				mHlpMainView.selectSettingsMenu(MainViewHelper.Settings.PUSH_OFF);
			}
		});
		mHlpMainView.getSettingsAppExit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new GameSearchManager().searchGame(new GameSearchManager.Request(getPackageName()), new GameSearchManager.Listener() {
			@Override
			public void success(GameSearchManager.Request request, GameSearchManager.Response response) {
				try {
					mMgrGameList.initGameList(response.getInfos());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(GameSearchManager.Request request, GameSearchManager.Response response) {
				// No list from the server: the packs on the device are still checked.
				success(request, new GameSearchManager.Response(new GameSearchManager.Response.Info[0]));
			}
		});
	}
}
