/*
 * Reports ad events to a remote service by turning arguments into the query string of an HTTP GET
 * and handing the request to the shared queue from VolleySingleton. Each of the four methods
 * builds its URL with a StringBuffer, creates a StringRequest whose listeners only log the reply
 * or the error, and returns at once, so callers never learn whether a report arrived. The methods
 * share no state beyond the fixed endpoint constants and the queue, and may be called in any
 * order.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import kr.valtarex.android.VolleySingleton;

/********************
 * 
 * 리포팅 통신 관리
 *
 */
public class FocusMPartnerReportComm {
    
    /**
     * Endpoint for a shown ad; the next three serve clicks, completed installs and install checks.
     * None may already carry a query string, because the methods start their parameters with "?".
     */
    private static final String CAMPAIGN_VIEW_URL		= "https://ad.sample-ads.example/service/freeShow.php"; //광고 보이기
    private static final String CAMPAIGN_CLICK_URL 		= "https://ad.sample-ads.example/service/freeGoto.php"; //광고 클릭
    private static final String CAMPAIGN_INSTALL_URL 	= "https://ad.sample-ads.example/service/freeInstall.php"; //광고 목표 설치
    private static final String CAMPAIGN_CHECK_URL 		= "https://ad.sample-ads.example/service/freeAppcheck.php"; //설치 체크

    /**
     * adids must hold at least two entries: index 0 goes into c_adid and index 1 into p_adid, and
     * a shorter array throws ArrayIndexOutOfBoundsException before anything is queued. Values are
     * appended as given, so a null argument becomes the text null. For example aid "7", mid "3",
     * uid "__", puid "d9", adids {"x","y"} and ad_type 4 yield
     * ?aid=7&mid=3&uid=__&puid=d9&c_adid=x&p_adid=y&ad_type=4.
     */
    public static void SendCampaignView(final Context context, final String aid, final String mid, final String uid, final String puid, final String[] adids, final int ad_type) {
    	StringBuffer sbuffer = new StringBuffer();
    	sbuffer.append(CAMPAIGN_VIEW_URL);
    	sbuffer.append("?aid=").append(aid);
    	sbuffer.append("&mid=").append(mid);
    	sbuffer.append("&uid=").append(uid);
    	sbuffer.append("&puid=").append(puid);
		sbuffer.append("&c_adid=").append(adids[0]);
		sbuffer.append("&p_adid=").append(adids[1]);
		sbuffer.append("&ad_type=").append(ad_type);
    	
    	// Both listeners only write to the debug log, so a failed report is neither retried here
    	// nor passed back to the caller.
    	StringRequest request = new StringRequest(Request.Method.GET, 
    			sbuffer.toString(), 
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("SendCampaignView Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("SendCampaignView Error.Response", error.toString());
                }
            });
    	
    	// Adding to the shared queue is the only step that sends the request; building the URL
    	// alone reports nothing.
    	VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
    
    /**
     * Same parameters and query layout as SendCampaignView, sent to the click endpoint.
     */
    public static void SendCampaignClick(final Context context, final String aid, final String mid, final String uid, final String puid, final String[] adids, final int ad_type) {
       	StringBuffer sbuffer = new StringBuffer();
    	sbuffer.append(CAMPAIGN_CLICK_URL);
    	sbuffer.append("?aid=").append(aid);
    	sbuffer.append("&mid=").append(mid);
    	sbuffer.append("&uid=").append(uid);
    	sbuffer.append("&puid=").append(puid);
		sbuffer.append("&c_adid=").append(adids[0]);
		sbuffer.append("&p_adid=").append(adids[1]);
		sbuffer.append("&ad_type=").append(ad_type);
    	
    	StringRequest request = new StringRequest(Request.Method.GET, 
    			sbuffer.toString(), 
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("SendCampaignClick Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("SendCampaignClick Error.Response", error.toString());
                }
            });
    	
    	VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
    
    /**
     * Like the click report, but adds the package name as pkg just before ad_type.
     */
    public static void SendCampaignInstall(final Context context, final String aid, final String mid, final String uid, final String puid, final String[] adids, final String package_name, final int ad_type) {
       	StringBuffer sbuffer = new StringBuffer();
    	sbuffer.append(CAMPAIGN_INSTALL_URL);
    	sbuffer.append("?aid=").append(aid);
    	sbuffer.append("&mid=").append(mid);
    	sbuffer.append("&uid=").append(uid);
    	sbuffer.append("&puid=").append(puid);
		sbuffer.append("&c_adid=").append(adids[0]);
		sbuffer.append("&p_adid=").append(adids[1]);
		sbuffer.append("&pkg=").append(package_name);
		sbuffer.append("&ad_type=").append(ad_type);
    	
    	StringRequest request = new StringRequest(Request.Method.GET, 
    			sbuffer.toString(), 
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("SendCampaignInstall Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("SendCampaignInstall Error.Response", error.toString());
                }
            });
    	
    	VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
    
    /**
     * The install check carries no aid, mid, uid or ad_type; it sends puid, mpkg, pkg and the two
     * ad IDs in that order, and likewise needs adids of length two or more.
     */
    public static void SendCampaignCheck(final Context context, final String package_name, final String puid, final String[] adids, final String m_package) {
       	StringBuffer sbuffer = new StringBuffer();
    	sbuffer.append(CAMPAIGN_CHECK_URL);
    	sbuffer.append("?puid=").append(puid);
    	sbuffer.append("&mpkg=").append(m_package);
    	sbuffer.append("&pkg=").append(package_name);
		sbuffer.append("&c_adid=").append(adids[0]);
		sbuffer.append("&p_adid=").append(adids[1]);
    	
    	StringRequest request = new StringRequest(Request.Method.GET, 
    			sbuffer.toString(), 
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("SendCampaignCheck Response", response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("SendCampaignCheck Error.Response", error.toString());
                }
            });
    	
    	VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

}
