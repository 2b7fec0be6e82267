package com.quavovo.tnzstroy.web.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.util.Log;

import com.quavovo.tnzstroy.R;

/**
 * One static dialog for the whole app, built anew for each Activity that shows it.
 */
public class ProgressDialogHelper {

	private static final String TAG = "ProgressDialogHelper";
    private static ProgressDialog progressDialog;

    /**
     * 프로그레스바 띄우기
     * @param createPopup true이면 새 프로그레스바를 만든다.
     */
    public static void showProgressPopup(Activity act, boolean createPopup){
        // Without createPopup an existing dialog is reused when it belongs to this Activity.
        if(progressDialog==null || createPopup || progressDialog.getOwnerActivity() != act){
            closeProgressPopup(); // a replaced dialog left showing could never be closed
            progressDialog = new ProgressDialog(act);
            progressDialog.setOwnerActivity(act);
            progressDialog.setMessage(act.getResources().getString(R.string.progress_loading_msg));
            progressDialog.setIndeterminate(true);
            // Back does not close it, so only closeProgressPopup() does.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setFormat(PixelFormat.TRANSPARENT);
        }
        if(progressDialog!=null && !progressDialog.isShowing()){
        	Log.d(TAG, "progressDialog.show()");
            progressDialog.show();
        }
    }

    /**
     * 프로그레스바 닫기
     */
    public static void closeProgressPopup(){
        if(progressDialog!=null &&
        		progressDialog.isShowing()){
        	// A dismiss failure is logged rather than passed to the caller.
        	try{
        		progressDialog.dismiss();
        	}catch (Exception e){
        		Log.e(TAG, "closeProgressPopup error. ", e);
        	}
        }
    }
    
    /**
     * 프로그레스바가 띄워져 있는가?
     * @return 프로그레스바가 띄워져 있으면 true 그렇지 않으면 false 반환
     */
    public static boolean isShowingProgress(){
        return progressDialog!=null? progressDialog.isShowing(): false;
    }
}
