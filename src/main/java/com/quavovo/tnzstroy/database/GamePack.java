/*
 * Holds one game pack as four parts, Roms, Information, Option and Ad, and each part carries the
 * pack's idx as well. A pack travels between components as a Parcel: writeToParcel writes it and
 * the Parcel constructor reads it back in the same field order. clone gives a deep copy, so one
 * list's pack can change without touching another's. Roms may be null, but writeToParcel reads
 * information, option and ad without a null check, so those three must be set before a pack is
 * parceled.
 */
package com.quavovo.tnzstroy.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game pack kept on this device: its ROM file, its information, its option and its ad flags,
 * all under the game's idx.
 */
public class GamePack implements Parcelable, Cloneable {

	/**
	 * -1 until set; every part built by the Parcel constructor copies this value into its own idx.
	 */
	private long idx = -1;
	private Roms roms = null;
	private Information information = null;
	private Option option = null;
	private Ad ad = null;

	public GamePack(long idx, Roms roms, Information information, Option option, Ad ad) {
		this.idx = idx;
		this.roms = roms;
		this.information = information;
		this.option = option;
		this.ad = ad;
	}

	/**
	 * Builds all four parts as new objects, so a pack read from a Parcel shares no part with the
	 * pack that was written; information, option and ad always exist afterwards.
	 */
	public GamePack(Parcel source) {
		// Same order as writeToParcel; roms is preceded by a flag because it is null until the ROM
		// has been downloaded.
		idx = source.readLong();
		if (source.readInt() == 1) {
			roms = new Roms();
			roms.setIdx(idx);
			roms.setRom(source.readString());
			roms.setSize(source.readLong());
		}
		information = new Information();
		information.setIdx(idx);
		information.setGenre(source.readString());
		information.setTitle(source.readString());
		information.setDescription(source.readString());
		information.setIcon(source.readString());
		information.setIconSize(source.readLong());
		information.setThumbnail(source.readString());
		information.setThumbnailSize(source.readLong());
		information.setCost(source.readInt());
		option = new Option();
		option.setIdx(idx);
		option.setButtons(source.readInt());
		ad = new Ad();
		ad.setIdx(idx);
		// Booleans travel as ints: 1 reads as true and any other value as false.
		ad.setStart(source.readInt() == 1);
		ad.setEnd(source.readInt() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idx);
		// The flag int is 1 when roms follows and 0 when it doesn't; for a pack with roms the
		// parcel starts with long idx, int 1, String rom and long size, then the information
		// fields.
		dest.writeInt(roms != null ? 1 : 0);
		if (roms != null) {
			dest.writeString(roms.getRom());
			dest.writeLong(roms.getSize());
		}
		dest.writeString(information.getGenre());
		dest.writeString(information.getTitle());
		dest.writeString(information.getDescription());
		dest.writeString(information.getIcon());
		dest.writeLong(information.getIconSize());
		dest.writeString(information.getThumbnail());
		dest.writeLong(information.getThumbnailSize());
		dest.writeInt(information.getCost());
		dest.writeInt(option.getButtons());
		dest.writeInt(ad.isStart() ? 1 : 0);
		dest.writeInt(ad.isEnd() ? 1 : 0);
	}

	/**
	 * Lets Bundle.getParcelable and similar calls rebuild a GamePack through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<GamePack> CREATOR = new Parcelable.Creator<GamePack>() {
		public GamePack createFromParcel(Parcel source) {
			return new GamePack(source);
		}
		public GamePack[] newArray(int size) {
			return new GamePack[size];
		}
	};

	/**
	 * Deep copy: every part is copied too, so changing the clone leaves this pack as it is.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies idx and the part references; each part is then replaced by its own
		// copy, and a null part stays null.
		GamePack cloneObj = (GamePack) super.clone();
		if (roms != null) cloneObj.roms = (Roms) roms.clone();
		if (information != null) cloneObj.information = (Information) information.clone();
		if (option != null) cloneObj.option = (Option) option.clone();
		if (ad != null) cloneObj.ad = (Ad) ad.clone();
		return cloneObj;
	}

	public long getIdx() { return idx; }
	public Roms getRoms() { return roms; }
	/**
	 * The only setter on the pack itself; GameDownloadListAdapter uses it to attach the ROM part
	 * once the file has been saved.
	 */
	public void setRoms(Roms roms) { this.roms = roms; }
	public Information getInformation() { return information; }
	public Option getOption() { return option; }
	public Ad getAd() { return ad; }

	/** ROM 파일 정보 */
	public static class Roms implements Cloneable {
		/**
		 * Each part keeps its own idx; the Parcel constructor and the database reader set it to
		 * the pack's idx.
		 */
		private long idx = -1;
		private String rom = null;	// file name under the ROMs folder
		/**
		 * After a download this is read from the length of the file on disk.
		 */
		private long size = 0;		// bytes

		public long getIdx() { return idx; }
		public void setIdx(long idx) { this.idx = idx; }
		public String getRom() { return rom; }
		public void setRom(String rom) { this.rom = rom; }
		public long getSize() { return size; }
		public void setSize(long size) { this.size = size; }

		/**
		 * The fields are primitives and Strings, which can't be changed, so the shallow copy from
		 * Object.clone is enough for every part.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException { return super.clone(); }
	}

	/** 게임 정보 */
	public static class Information implements Cloneable {
		private long idx = -1;
		private String genre = null;
		private String title = null;
		private String description = null;
		private String icon = null;
		private long iconSize = 0;
		private String thumbnail = null;
		private long thumbnailSize = 0;
		private int cost = 0;

		public long getIdx() { return idx; }
		public void setIdx(long idx) { this.idx = idx; }
		public String getGenre() { return genre; }
		public void setGenre(String genre) { this.genre = genre; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getDescription() { return description; }
		public void setDescription(String description) { this.description = description; }
		public String getIcon() { return icon; }
		public void setIcon(String icon) { this.icon = icon; }
		public long getIconSize() { return iconSize; }
		public void setIconSize(long iconSize) { this.iconSize = iconSize; }
		public String getThumbnail() { return thumbnail; }
		public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
		public long getThumbnailSize() { return thumbnailSize; }
		public void setThumbnailSize(long thumbnailSize) { this.thumbnailSize = thumbnailSize; }
		public int getCost() { return cost; }
		public void setCost(int cost) { this.cost = cost; }

		@Override
		public Object clone() throws CloneNotSupportedException { return super.clone(); }
	}

	/** 게임 옵션 (패드 버튼 수) */
	public static class Option implements Cloneable {
		private long idx = -1;
		/**
		 * Pad button count; GameOptionDialog shows values from 1 to 6 and clamps anything outside
		 * that range.
		 */
		private int buttons = 0;

		public long getIdx() { return idx; }
		public void setIdx(long idx) { this.idx = idx; }
		public int getButtons() { return buttons; }
		public void setButtons(int buttons) { this.buttons = buttons; }

		@Override
		public Object clone() throws CloneNotSupportedException { return super.clone(); }
	}

	/** 게임 실행 전후 광고 여부 */
	public static class Ad implements Cloneable {
		private long idx = -1;
		/**
		 * Stored as 1/0 both in the Parcel and in the database's ad_start and ad_end columns.
		 */
		private boolean start = false;
		private boolean end = false;

		public long getIdx() { return idx; }
		public void setIdx(long idx) { this.idx = idx; }
		public boolean isStart() { return start; }
		public void setStart(boolean start) { this.start = start; }
		public boolean isEnd() { return end; }
		public void setEnd(boolean end) { this.end = end; }

		@Override
		public Object clone() throws CloneNotSupportedException { return super.clone(); }
	}
}
