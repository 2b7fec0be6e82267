/*
 * Builds one list row from a GameListRowData and a Handler: the constructor inflates the row
 * layout, fills in title, size and genre, stores each control in a public field and wires five
 * buttons to post Messages to the handler. getView then hides every control and shows only the
 * group that matches the row's type. The constructor must run before getView. The returned view
 * reflects the type, progress and extra-open flag that mData holds at the moment getView is
 * called.
 */
package com.quavovo.tnzstroy.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.tnzstroy.R;

public class GameListRowViewHelper{
	private Context mContext = null;
	/**
	 * Row whose title, size, genre, type, progress and extra-open flag this helper reads; every
	 * click listener attaches this same field to its message.
	 */
	private GameListRowData mData = null;
	/**
	 * Target of every click message; Message.obtain binds it, so sendToTarget delivers to this
	 * handler.
	 */
	private Handler  mHandler = null;
	
	/**
	 * Root view returned by getView; every other public control field is looked up inside it.
	 */
	public View layoutRow = null;
	public ImageView imgIcon = null;
	public TextView txtTitle = null;
	public TextView txtSize = null;
	public TextView txtGenre = null;
	
	/**
	 * Each control sits inside its own wrapper layout. getView sets visibility on wrapper and
	 * child together, because a GONE wrapper hides a visible child and showing only one of the two
	 * leaves the control hidden.
	 */
	public RelativeLayout layoutDownload = null, layoutBtnDownload = null;
	public Button btnDownload = null;
	
	public RelativeLayout layoutBtnDownloadCancel = null;
	public Button btnDownloadCancel = null;
	
	public LinearLayout layoutStart = null;
	public RelativeLayout layoutBtnStart = null;
	public Button btnStart = null;
	
	public RelativeLayout layoutBtnPlus = null;
	public ImageButton btnPlus = null;
	
	public RelativeLayout layoutExtra = null;
	
	public RelativeLayout layoutDownloadStatus = null;
	public ProgressBar pbDownload = null;
	
	public RelativeLayout layoutPlus = null;
	public Button btnOption = null;
	public Button btnDelete = null;
	
	/**
	 * Each click listener posts a Message whose what is the ordinal of a GameListManager.What
	 * constant. The row data goes in the Bundle under GameListManager.GAMELIST_ROW_DATA, the key
	 * the receiver reads. Reordering the What enum changes the codes the handler receives.
	 */
	public GameListRowViewHelper(Context context, int layoutId, View convertView, GameListRowData data, Handler handler) {
		this.mContext = context;
		this.mData = data;
		this.mHandler = handler;
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutRow = inflater.inflate(layoutId, null);
		} else {
			layoutRow = convertView;
		}
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutRow = inflater.inflate(layoutId, null);
		
		// The icon is only looked up here; no image is set in this class.
		imgIcon = (ImageView)layoutRow.findViewById(R.id.game_icon);
		
		txtTitle = (TextView)layoutRow.findViewById(R.id.txt_game_info_title);
		// Title, size and genre are set once, at construction; getView does not refresh them.
		txtTitle.setText(data.getTitle());

		txtSize = (TextView)layoutRow.findViewById(R.id.txt_game_info_size);
		txtSize.setText(data.getSize());
		
		txtGenre = (TextView)layoutRow.findViewById(R.id.txt_game_info_genre);
		txtGenre.setText(data.getGenre());
		
		layoutDownload = (RelativeLayout)layoutRow.findViewById(R.id.download_control_layout);
		// Buttons are searched for inside their wrapper rather than the whole row, so each id must
		// live under that wrapper or findViewById returns null and the next call throws.
		layoutBtnDownload = (RelativeLayout)layoutDownload.findViewById(R.id.download);
		btnDownload = (Button)layoutBtnDownload.findViewById(R.id.game_download);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMELIST_ROW_DATA, mData);
				
				// Message.obtain takes a Message from the pool with target and what already set;
				// setData then attaches the Bundle.
				Message msg = Message.obtain(mHandler, GameListManager.What.DOWNLOAD.ordinal());
				msg.setData(data);
				msg.sendToTarget();
			}
		});
		
		layoutBtnDownloadCancel = (RelativeLayout)layoutRow.findViewById(R.id.download_cancel);
		btnDownloadCancel = (Button)layoutBtnDownloadCancel.findViewById(R.id.game_download_cancel);
		btnDownloadCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMELIST_ROW_DATA, mData);
				
				Message msg = Message.obtain(mHandler, GameListManager.What.DOWNLOAD_CANCEL.ordinal());
				msg.setData(data);
				msg.sendToTarget();
			}
		});

		layoutStart = (LinearLayout)layoutRow.findViewById(R.id.start_control_layout);
		layoutBtnStart = (RelativeLayout)layoutStart.findViewById(R.id.start);
		btnStart = (Button)layoutBtnStart.findViewById(R.id.game_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMELIST_ROW_DATA, mData);
				
				Message msg = Message.obtain(mHandler, GameListManager.What.START.ordinal());
				msg.setData(data);
				msg.sendToTarget();
			}
		});

		// The plus button gets no click listener in this class, unlike the five action buttons;
		// here it is only shown or hidden.
		layoutBtnPlus = (RelativeLayout)layoutRow.findViewById(R.id.option);
		btnPlus = (ImageButton)layoutBtnPlus.findViewById(R.id.game_plus_img);
		
		layoutExtra = (RelativeLayout)layoutRow.findViewById(R.id.sub);
		
		layoutDownloadStatus = (RelativeLayout)layoutRow.findViewById(R.id.download_status);
		pbDownload = (ProgressBar)layoutDownloadStatus.findViewById(R.id.download_progress);
		
		layoutPlus = (RelativeLayout)layoutRow.findViewById(R.id.extra_menu);
		btnOption = (Button)layoutPlus.findViewById(R.id.game_option);
		btnOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMELIST_ROW_DATA, mData);
				
				Message msg = Message.obtain(mHandler, GameListManager.What.OPTION.ordinal());
				msg.setData(data);
				msg.sendToTarget();
			}
		});
		btnDelete = (Button)layoutPlus.findViewById(R.id.game_delete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putParcelable(GameListManager.GAMELIST_ROW_DATA, mData);
				
				Message msg = Message.obtain(mHandler, GameListManager.What.DELETE.ordinal());
				msg.setData(data);
				msg.sendToTarget();
			}
		});
	}
	
	public View getView() {
		// Everything is reset to GONE first, so each case below only has to turn its own set on.
		// Calling getView again after the row's type changes therefore leaves no controls from the
		// earlier type showing.
		layoutDownload.setVisibility(View.GONE); 
		layoutBtnDownload.setVisibility(View.GONE);
		btnDownload.setVisibility(View.GONE);
		layoutBtnDownloadCancel.setVisibility(View.GONE);
		btnDownloadCancel.setVisibility(View.GONE);
		layoutStart.setVisibility(View.GONE);
		layoutBtnStart.setVisibility(View.GONE);
		btnStart.setVisibility(View.GONE);
		layoutBtnPlus.setVisibility(View.GONE);
		btnPlus.setVisibility(View.GONE);
		layoutExtra.setVisibility(View.GONE);
		layoutDownloadStatus.setVisibility(View.GONE);
		pbDownload.setVisibility(View.GONE);
		layoutPlus.setVisibility(View.GONE);
		btnOption.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		
		// Only the five row layouts show anything; any other type leaves the whole row's controls hidden.
		switch(mData.type){
			case GameListRowData.LAYOUT_DOWNLOAD_READY:
				// 다운로드 버튼
				// 추가메뉴 : 없음
				layoutDownload.setVisibility(View.VISIBLE); 
				layoutBtnDownload.setVisibility(View.VISIBLE);
				btnDownload.setVisibility(View.VISIBLE);
				break;
			case GameListRowData.LAYOUT_DOWNLOADING_DETAIL:
				// 다운로드 취소버튼 + progress bar
				// 추가메뉴 : 없음
				layoutDownload.setVisibility(View.VISIBLE); 
				layoutBtnDownloadCancel.setVisibility(View.VISIBLE);
				btnDownloadCancel.setVisibility(View.VISIBLE);
				
				layoutExtra.setVisibility(View.VISIBLE);
				layoutDownloadStatus.setVisibility(View.VISIBLE);
				pbDownload.setVisibility(View.VISIBLE);
				
				// Progress is on a 0 to 100 scale; a value of 40, for example, fills 40 percent of
				// the bar.
				pbDownload.setMax(100);
				pbDownload.setProgress(mData.getDownloadProgressValue());
				break;
			case GameListRowData.LAYOUT_DOWNLOADING:
				// progress bar 설치상태
				// 추가메뉴 : 없음
				layoutExtra.setVisibility(View.VISIBLE);
				layoutDownloadStatus.setVisibility(View.VISIBLE);
				pbDownload.setVisibility(View.VISIBLE);
				// Indeterminate mode animates without a value, so this case sets no max and no
				// progress.
				pbDownload.setIndeterminate(true);
				break;
			case GameListRowData.LAYOUT_DOWNLOAD_COMPLETE:
				// 실행버튼
				// 추가메뉴 : 없음
				layoutStart.setVisibility(View.VISIBLE); 
				layoutBtnStart.setVisibility(View.VISIBLE);
				btnStart.setVisibility(View.VISIBLE);
				
				// Already GONE from the reset above. In this type the option and delete menu stays
				// closed whatever getExtraOpen returns.
				layoutBtnPlus.setVisibility(View.GONE);
				break;
			case GameListRowData.LAYOUT_DOWNLOAD_COMPLETE_DETAIL:
				// 실행버튼
				// 추가메뉴 : 있음
				layoutStart.setVisibility(View.VISIBLE); 
				layoutBtnStart.setVisibility(View.VISIBLE);
				btnStart.setVisibility(View.VISIBLE);
				
				layoutBtnPlus.setVisibility(View.VISIBLE);
				btnPlus.setVisibility(View.VISIBLE);
				
				// Only the value 1 opens the option and delete menu; 0 or any other number keeps
				// it collapsed. The else branch has the same effect as the reset above.
				if(mData.getExtraOpen() == 1){
					layoutExtra.setVisibility(View.VISIBLE);
					layoutPlus.setVisibility(View.VISIBLE);
					btnOption.setVisibility(View.VISIBLE);
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					layoutExtra.setVisibility(View.GONE);
					layoutPlus.setVisibility(View.GONE);
					btnOption.setVisibility(View.GONE);
					btnDelete.setVisibility(View.GONE);
				}
				
				break;
			default:
				break;
		}
		
		// The same view object is returned on every call; only visibility and progress change
		// between calls.
		return layoutRow;
	}
}
