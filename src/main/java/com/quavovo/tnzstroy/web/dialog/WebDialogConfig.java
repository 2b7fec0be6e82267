/*
 * Holds one web dialog entry as five plain values and carries it through Android parcels: the
 * Parcel constructor reads the values back in the same order writeToParcel writes them. CREATOR
 * wraps that constructor so the framework can rebuild single instances and arrays.
 */
package com.quavovo.tnzstroy.web.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web dialog entry of the app config (update, front or back). The parcel order is id, width,
 * height, extra, url.
 */
public class WebDialogConfig implements Parcelable {
	String id = "";
	int width = 0;
	int height = 0;
	String extra = "";
	String url = "";

	public WebDialogConfig(String id, int width, int height, String extra, String url) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.extra = extra;
		this.url = url;
	}

	/**
	 * Each read must stay in step with writeToParcel, because a parcel keeps no field names; a
	 * read out of order shifts every later value.
	 */
	public WebDialogConfig(Parcel in) {
		id = in.readString();
		width = in.readInt();
		height = in.readInt();
		extra = in.readString();
		url = in.readString();
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(extra);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<WebDialogConfig> CREATOR
		= new Parcelable.Creator<WebDialogConfig>() {
			public WebDialogConfig createFromParcel(Parcel in) {
				return new WebDialogConfig(in);
			}
			public WebDialogConfig[] newArray(int size) {
				return new WebDialogConfig[size];
			}
		};
}
