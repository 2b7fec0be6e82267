package kr.co.dalnetor.focusmpartner;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import kr.valtarex.android.VolleySingleton;

/********************
 * 
 * 캠페인 요청 통신 관리
 *
 */
public class FocusMPartnerRequestComm {

    private static final String CAMPAIGN_REQUEST_URL	= "https://ad.sample-ads.example/service/freeCampaign.php"; //캠페인 요청

    /**
     * Posts jobj (e.g. {"mid": ...}) and hands the JSON answer to listener, or any failure to
     * errorListener, on the main thread.
     */
    public static void RequestCampaign(Context context, JSONObject jobj, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    	JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, CAMPAIGN_REQUEST_URL, jobj, listener, errorListener);
    	VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
