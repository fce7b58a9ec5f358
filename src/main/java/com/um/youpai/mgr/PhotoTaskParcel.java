/*
 * Sends a single int through a Parcel. writeToParcel writes frameId, and CREATOR reads it back at
 * the same position, so any field added must be written and read in the same order.
 */
package com.um.youpai.mgr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collage save request: the source id of the frame ("Border" material) to draw round it.
 */
public class PhotoTaskParcel implements Parcelable {

	private int frameId;

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	/**
	 * Returns frameId, the value given to setFrameId or read from the parcel.
	 */
	public int getBorderInfo() {
		return frameId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(frameId);
	}

	public static final Parcelable.Creator<PhotoTaskParcel> CREATOR = new Parcelable.Creator<PhotoTaskParcel>() {
		@Override
		public PhotoTaskParcel createFromParcel(Parcel source) {
			PhotoTaskParcel parcel = new PhotoTaskParcel();
			parcel.frameId = source.readInt();
			return parcel;
		}

		@Override
		public PhotoTaskParcel[] newArray(int size) {
			return new PhotoTaskParcel[size];
		}
	};
}
