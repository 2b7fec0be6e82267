/*
 * Starts a game only after the coin service approves it, and prepares the default ROM folders.
 * execute builds a coin request from DeviceHelper's device id and the pack index. On a "Y" result
 * it launches ParasiteMAME4all with the pack, expecting a result under EXECUTE_CODE. The single
 * shared instance keeps whichever Context was last passed to getInstance, and both methods use
 * that Context.
 */
package com.quavovo.tnzstroy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavovo.tnzstroy.ParasiteMAME4all;
import com.quavovo.tnzstroy.R;
import com.quavovo.tnzstroy.adapter.ParasiteAdapter;
import com.quavovo.tnzstroy.database.GamePack;
import com.quavovo.tnzstroy.module.GameCoinManager;

public class MameExcuteHelper {
	
	/**
	 * Request code passed to startActivityForResult, which the calling activity's onActivityResult
	 * should match against.
	 */
	public final static int EXECUTE_CODE = 1324232;
	
	/**
	 * Singleton: each getInstance call hands it the current Context, so a recreated activity gets
	 * the game's result.
	 */
	private static MameExcuteHelper mInstance = null;
	private Context mContext = null;
	
	private MameExcuteHelper(Context context) {
		mContext = context;
	}
	
	public static MameExcuteHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MameExcuteHelper(context);
		}
		mInstance.mContext = context;
		
		return mInstance;
	}
	
	/**
	 * 게임실행
	 * @param pack
	 */
	public void execute(final GamePack pack) {
		GameCoinManager.Request req = new GameCoinManager.Request();
		req.setUuid(new DeviceHelper(mContext).getUUID());
		req.setIdx(pack.getIdx());
		GameCoinManager mgrGameCoin = new GameCoinManager();
		mgrGameCoin.useCoin(req, new GameCoinManager.Listener() {
			
			@Override
			public void success(GameCoinManager.Request request, GameCoinManager.Response response) {
				// Any result other than "Y", in any case, silently does nothing, and a null result
				// would throw here.
				if (response.getResult().equalsIgnoreCase("Y")) {
					
					Intent intent = new Intent(mContext, ParasiteMAME4all.class);
					// The pack travels as an extra under "GAMEGAME", so GamePack must be
					// Parcelable or Serializable for this putExtra call.
					intent.putExtra("GAMEGAME", pack);

					// Only an Activity can start for a result, so with any other Context the game
					// is not launched.
					if (mContext instanceof Activity) {
						((Activity) mContext).startActivityForResult(intent, EXECUTE_CODE);
					}
				}					
		
			}
			
			@Override
			public void fail(GameCoinManager.Request request, GameCoinManager.Response response) {
				Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();		
			}
			
		});
	}
	
	/**
	 * 폴더 관련 설정값이 없으면 디폴트 설정값으로 세팅한다.
	 */
	public void prepareDefaultDirs() {

		String res = ParasiteAdapter.getROMsDIR(mContext);
		if (res == null) {
			ParasiteAdapter.setROMsDIR(mContext, ParasiteAdapter.getDefaultROMsDIR());
			// The value is reread after storing the default, so res holds what the adapter
			// actually keeps.
			res = ParasiteAdapter.getROMsDIR(mContext);
		}
        // Files are copied only when the directory check returns true.
        if (ParasiteAdapter.ensureROMsDirNoPopup(mContext, res)) {
            ParasiteAdapter.copyFiles(mContext);
        }
	}
	
	
}
