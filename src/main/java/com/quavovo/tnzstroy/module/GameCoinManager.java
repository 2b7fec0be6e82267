/*
 * Spends a player's coins through an HTTP POST and reports the outcome asynchronously. A caller
 * builds a Request and passes it with a Listener to useCoin, which starts a UseCoinTask. On a
 * background thread the task sends the request's four fields as parameters and parses the JSON
 * reply into a Response. On the main thread it then calls success with that Response, or fail with
 * null. Request and Response are Parcelable so they can pass between Android components, and each
 * writes and reads its fields in one fixed order.
 */
package com.quavovo.tnzstroy.module;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.tnzstroy.helper.HttpHelper;
import com.quavovo.tnzstroy.helper.URLHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCoinManager {

	/**
	 * Parameters for one coin spend; the no-argument constructor leaves an empty uuid, idx -1,
	 * zero coins and type "game_start".
	 */
	public static class Request implements Parcelable {

		protected String uuid = ""; //게임 사용자 UUID
		protected long idx = -1; //게임 팩 인덱스
		protected int coinConsume = 0; //사용할 코인 수량
		protected String type = "game_start";

		public Request() {

		}



		/**
		 * Rebuilds a request from a Parcel written by writeToParcel; CREATOR calls this
		 * constructor.
		 */
		public Request(Parcel source) {
			readFromParcel(source);
		}

		public Request(String uuid, long idx, int coinConsume, String type) {
			setUuid(uuid);
			setIdx(idx);
			setCoinConsume(coinConsume);
			setType(type);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The field order here (uuid, idx, coinConsume, type) must match readFromParcel exactly;
		 * changing the order or adding a field on one side only makes every later read take the
		 * wrong value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getUuid());
			dest.writeLong(getIdx());
			dest.writeInt(getCoinConsume());
			dest.writeString(getType());
		}

		public void readFromParcel(Parcel source) {
			setUuid(source.readString());
			setIdx(source.readLong());
			setCoinConsume(source.readInt());
			setType(source.readString());
		}

		public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>(){
			@Override

			public Request createFromParcel(Parcel source) {
				return new Request(source);
			}

			@Override
			public Request[] newArray(int size) {
				return new Request[size];
			}};

		/**
		 * @return the uuid
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * @param uuid the uuid to set
		 */
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		/**
		 * @return the idx
		 */
		public long getIdx() {
			return idx;
		}

		/**
		 * @param idx the idx to set
		 */
		public void setIdx(long idx) {
			this.idx = idx;
		}

		/**
		 * @return the coinConsume
		 */
		public int getCoinConsume() {
			return coinConsume;
		}

		/**
		 * @param coinConsume the coinConsume to set
		 */
		public void setCoinConsume(int coinConsume) {
			this.coinConsume = coinConsume;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * Holds the parsed server reply; doInBackground fills every field from a key of the JSON
	 * object.
	 */
	public static class Response implements Parcelable {

		protected String uuid = ""; //게임 사용자 UUID
		protected long idx = -1; // 게임 팩 인덱스
		protected int coinRemain = 0; // 남은 코인 수
		protected String result = ""; //결과
		protected String msg = ""; // 결과 메세지

		public Response() {

		}

		public Response(Parcel source) {
			readFromParcel(source);
		}

		public Response(String uuid, long idx, int coinRemain, String result, String msg) {
			setUuid(uuid);
			setIdx(idx);
			setCoinRemain(coinRemain);
			setResult(result);
			setMsg(msg);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes uuid, idx, coinRemain, result and msg in that order, and readFromParcel reads
		 * them back in the same order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(getUuid());
			dest.writeLong(getIdx());
			dest.writeInt(getCoinRemain());
			dest.writeString(getResult());
			dest.writeString(getMsg());
		}

		public void readFromParcel(Parcel source) {
			setUuid(source.readString());
			setIdx(source.readLong());
			setCoinRemain(source.readInt());
			setResult(source.readString());
			setMsg(source.readString());
		}

		public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>(){
			@Override

			public Response createFromParcel(Parcel source) {
				return new Response(source);
			}

			@Override
			public Response[] newArray(int size) {
				return new Response[size];
			}};

		/**
		 * @return the uuid
		 */
		public String getUuid() {
			return uuid;
		}

		/**
		 * @param uuid the uuid to set
		 */
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		/**
		 * @return the idx
		 */
		public long getIdx() {
			return idx;
		}

		/**
		 * @param idx the idx to set
		 */
		public void setIdx(long idx) {
			this.idx = idx;
		}

		/**
		 * @return the coinRemain
		 */
		public int getCoinRemain() {
			return coinRemain;
		}

		/**
		 * @param coinRemain the coinRemain to set
		 */
		public void setCoinRemain(int coinRemain) {
			this.coinRemain = coinRemain;
		}

		/**
		 * @return the result
		 */
		public String getResult() {
			return result;
		}

		/**
		 * @param result the result to set
		 */
		public void setResult(String result) {
			this.result = result;
		}

		/**
		 * @return the msg
		 */
		public String getMsg() {
			return msg;
		}

		/**
		 * @param msg the msg to set
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}


	}

	/**
	 * Callbacks run on the main thread from onPostExecute; fail is only ever given a null
	 * response, so implementations must not dereference it.
	 */
	public static interface Listener {

		public void success(Request request, Response response);

		public void fail(Request request, Response response);
	}

	public GameCoinManager() {

	}

	/**
	 * Each call creates a new task because an AsyncTask instance can run only once; the call
	 * returns at once and the listener fires later.
	 */
	public void useCoin(Request request, Listener listener) {
		UseCoinTask task = new UseCoinTask(listener);
		task.execute(request);
	}

	public class UseCoinTask extends AsyncTask<Request, Integer, Response> { //코인 사용 요청 http 통신

		private Listener mListener = null;
		/**
		 * Set in doInBackground so that onPostExecute can hand the original request back to the
		 * listener.
		 */
		private Request mRequest = null;

		public UseCoinTask(Listener listener) {
			mListener = listener;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Response doInBackground(Request... params) {

			Response resp = null;
			// Only the first request is used; calling execute with no arguments would throw
			// ArrayIndexOutOfBoundsException here.
			Request req = params[0];
			mRequest = req;
			// Request keys pair by position with the four getters below: uid, idx, coin amount and
			// type. For example, idx 12 and 3 coins are sent as the strings "12" and "3".
			String[] arrReqKey = { "uid", "idx", "coin_resume", "type" }; //request에서 parameter값을 위한 배열
			// Every one of these keys must be present in the reply, because getString, getLong and
			// getInt throw JSONException on a missing key or an unconvertible value, which leaves
			// resp null.
			String[] arrRespKey = { "uid", "idx", "coin_remain", "result", "msg" };

			HashMap<String, String> reqParam = new HashMap<String, String>();
			reqParam.put(arrReqKey[0], req.getUuid());
			reqParam.put(arrReqKey[1], String.valueOf(req.getIdx()));
			reqParam.put(arrReqKey[2], String.valueOf(req.getCoinConsume()));
			reqParam.put(arrReqKey[3], req.getType());

			// Blocks this worker thread for the whole network round trip; the endpoint comes from
			// URLHelper.find, and a null reply skips parsing.
			String strJson = HttpHelper.post(URLHelper.find("aHR0cDovL2dhbWVit3+9b+MwlpV7aAUHJfufgCQTOH3hfeigo21ntJ66nIinB9xzcdGo+4iqNqEZvrTm", "0.5419351196696728"), reqParam);
			if (strJson != null) { // 문자열로 받은 json을 파싱
				try {
					JSONObject obj = new JSONObject(strJson);
					if (obj != null) {
						String uid = obj.getString(arrRespKey[0]);
						long idx = obj.getLong(arrRespKey[1]);
						int coinRemain = obj.getInt(arrRespKey[2]);
						String result = obj.getString(arrRespKey[3]);
						String msg = obj.getString(arrRespKey[4]);

						resp = new Response(uid, idx, coinRemain, result, msg);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only logged; resp stays null, and
					// onPostExecute turns that into a fail callback.
					e.printStackTrace();
				}
			}

			return resp;

		}

		/**
		 * Runs on the main thread. A non-null response means only that the JSON parsed, not that
		 * the spend was accepted, so the listener must check getResult and getMsg itself.
		 */
		@Override
		protected void onPostExecute(Response resp) {
			if (resp != null) {
				mListener.success(mRequest, resp);
			}
			else {
				mListener.fail(mRequest, resp);
			}
		}

	}

}
