/*
 * Fetches the game server's catalogue for one package on an AsyncTask and reports the parsed reply
 * to a Listener on the main thread. searchGame starts a SearchGameTask. Its doInBackground gets
 * the JSON through HttpHelper and turns each element of the "games" array into a Response.Info.
 * onPostExecute then calls success with the Response, or fail with a null Response. Info can be
 * put in a Bundle through Parcelable, is copied shallowly through clone, and compares by idx
 * alone.
 */
package com.quavovo.tnzstroy.module;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.quavovo.tnzstroy.helper.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the list of games the game server offers in the background and reports the parsed
 * reply to a Listener.
 */
public class GameSearchManager {

	/**
	 * The package name is appended to this as it is, without URL encoding.
	 */
	private static final String GAME_LIST_URL = "https://game.example/gamelist.php?package=";

	/**
	 * Game list request: the package name of the app asking.
	 */
	public static class Request {

		protected String packageName = "";

		public Request(String packageName) {
			this.packageName = packageName;
		}

		public String getPackageName() {
			return packageName;
		}
	}

	/**
	 * Server reply: the games offered, in the server's order.
	 */
	public static class Response {

		/**
		 * The constructor replaces this with the array it is given; MainActivity's fail path
		 * builds a Response from an empty array.
		 */
		protected Info[] infos = new Info[0];

		public Response(Info[] infos) {
			this.infos = infos;
		}

		public Info[] getInfos() {
			return infos;
		}

		/**
		 * One game of the list. Two infos are equal when their idx is.
		 */
		public static class Info implements Parcelable, Cloneable {

			protected long idx = -1; //게임 팩 인덱스
			protected String genre = "";
			protected String title = "";
			protected String description = "";
			protected String urlThumbnail = "";
			protected long thumbnailSize = 0;
			protected String urlIcon = "";
			protected long iconSize = 0;
			protected String urlRom = ""; //ROM 파일 주소
			protected long romSize = 0;
			protected int coinCost = 0; //실행에 필요한 코인 수량
			protected Opt opt = new Opt(0);
			protected Ad ad = new Ad(false, false);

			public Info(JSONObject obj) throws JSONException {
				// Every key is required; one missing or of the wrong type throws JSONException.
				idx = obj.getLong("idx");
				genre = obj.getString("genre");
				title = obj.getString("title");
				description = obj.getString("description");
				urlThumbnail = obj.getString("url_thumbnail");
				thumbnailSize = obj.getLong("thumbnail_size");
				urlIcon = obj.getString("url_icon");
				iconSize = obj.getLong("icon_size");
				urlRom = obj.getString("url_rom");
				romSize = obj.getLong("rom_size");
				coinCost = obj.getInt("coin_cost");
				// Only "buttons" is read from "opt"; any other keys there are ignored.
				opt = new Opt(obj.getJSONObject("opt").getInt("buttons"));
				JSONObject objAd = obj.getJSONObject("ad");
				ad = new Ad(objAd.getBoolean("start"), objAd.getBoolean("end"));
			}

			public Info(Parcel source) {
				// Same order as writeToParcel.
				idx = source.readLong();
				genre = source.readString();
				title = source.readString();
				description = source.readString();
				urlThumbnail = source.readString();
				thumbnailSize = source.readLong();
				urlIcon = source.readString();
				iconSize = source.readLong();
				urlRom = source.readString();
				romSize = source.readLong();
				coinCost = source.readInt();
				opt = new Opt(source.readInt());
				// Java evaluates arguments from left to right, so the first int read becomes start
				// and the second becomes end, matching writeToParcel.
				ad = new Ad(source.readInt() == 1, source.readInt() == 1);
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeLong(idx);
				dest.writeString(genre);
				dest.writeString(title);
				dest.writeString(description);
				dest.writeString(urlThumbnail);
				dest.writeLong(thumbnailSize);
				dest.writeString(urlIcon);
				dest.writeLong(iconSize);
				dest.writeString(urlRom);
				dest.writeLong(romSize);
				dest.writeInt(coinCost);
				dest.writeInt(opt.getButtons());
				dest.writeInt(ad.isStart() ? 1 : 0);
				dest.writeInt(ad.isEnd() ? 1 : 0);
			}

			/**
			 * Android looks up this field by the name CREATOR when it rebuilds an Info from a
			 * Parcel.
			 */
			public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>(){
				@Override
				public Info createFromParcel(Parcel source) {
					return new Info(source);
				}

				@Override
				public Info[] newArray(int size) {
					return new Info[size];
				}};

			/**
			 * Opt and Ad can't be changed, so the clone shares them.
			 */
			@Override
			public Object clone() throws CloneNotSupportedException {
				return super.clone();
			}

			@Override
			public boolean equals(Object o) {
				// Only idx is compared, so an Info whose title or URLs have changed still equals
				// the earlier Info of the same game.
				return (o instanceof Info) && ((Info) o).idx == idx;
			}

			@Override
			public int hashCode() {
				// This is the same formula as Long.hashCode, so equal idx values give equal
				// hashes. For example, idx 4294967296 is 0x100000000; shifting right by 32 gives
				// 1, the XOR is 0x100000001, and the int cast keeps 1.
				return (int) (idx ^ (idx >>> 32));
			}

			public long getIdx() { return idx; }
			public String getGenre() { return genre; }
			public String getTitle() { return title; }
			public String getDescription() { return description; }
			public String getUrlThumbnail() { return urlThumbnail; }
			public long getThumbnailSize() { return thumbnailSize; }
			public String getUrlIcon() { return urlIcon; }
			public long getIconSize() { return iconSize; }
			public String getUrlRom() { return urlRom; }
			public long getRomSize() { return romSize; }
			public int getCoinCost() { return coinCost; }
			public Opt getOpt() { return opt; }
			public Ad getAd() { return ad; }

			/** 게임 옵션: 패드 버튼 수 */
			public static class Opt {
				protected int buttons = 0;

				public Opt(int buttons) {
					this.buttons = buttons;
				}

				public int getButtons() { return buttons; }
			}

			/** 게임 실행 전후 광고 여부 */
			public static class Ad {
				protected boolean start = false;
				protected boolean end = false;

				public Ad(boolean start, boolean end) {
					this.start = start;
					this.end = end;
				}

				public boolean isStart() { return start; }
				public boolean isEnd() { return end; }
			}
		}
	}

	public static interface Listener {

		public void success(Request request, Response response);

		public void fail(Request request, Response response);
	}

	public GameSearchManager() {

	}

	public void searchGame(Request request, Listener listener) {
		// Each call builds a new task because an AsyncTask instance can be executed only once.
		// execute queues the task on AsyncTask's shared serial executor.
		SearchGameTask task = new SearchGameTask(listener);
		task.execute(request);
	}

	public class SearchGameTask extends AsyncTask<Request, Integer, Response> { //게임 리스트 요청 http 통신

		private Listener mListener = null;
		private Request mRequest = null;

		public SearchGameTask(Listener listener) {
			mListener = listener;
		}

		@Override
		protected Response doInBackground(Request... params) {

			Response resp = null;
			// Only the first request is read; searchGame always passes exactly one.
			mRequest = params[0];

			// A null result from HttpHelper leaves resp null, which is reported as a failure.
			JSONObject obj = HttpHelper.getJSON(GAME_LIST_URL + mRequest.getPackageName());
			if (obj != null) {
				try {
					JSONArray arrGame = obj.getJSONArray("games");
					// An empty "games" array gives an empty Response, and that counts as success.
					Response.Info[] infos = new Response.Info[arrGame.length()];
					for (int i = 0; i < infos.length; i++) {
						infos[i] = new Response.Info(arrGame.getJSONObject(i));
					}
					resp = new Response(infos);
				} catch (JSONException e) {
					// If any game lacks a key or has one of the wrong type, the whole list is
					// dropped: resp stays null and fail is called, even when other games parsed.
					e.printStackTrace();
				}
			}

			return resp;
		}

		@Override
		protected void onPostExecute(Response resp) {
			// This runs on the main thread, so the listener may touch views; the fail branch
			// always passes a null Response.
			if (resp != null) {
				mListener.success(mRequest, resp);
			}
			else {
				mListener.fail(mRequest, resp);
			}
		}
	}
}
