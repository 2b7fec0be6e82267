package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.os.Handler;

import com.quavovo.tnzstroy.views.MainViewHelper.Category;

import java.util.ArrayList;

/**
 * 카테고리별 게임 리스트: the games of one genre, or of all for Category.ALL.
 */
public class GameCategoryListAdapter extends GameHomeListAdapter {

	private Category mCategory = null;

	public GameCategoryListAdapter(Category category, Context context, int layoutId, ArrayList<GameListRowData> list, Handler handler) {
		super(context, layoutId, list, handler);
		mCategory = category;
	}
}
