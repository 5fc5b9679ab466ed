/*
 * Holds five strings (id, name, url, stars, result) and implements Parcelable so instances can
 * move between Android components. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and CREATOR connects that constructor to the Parcelable framework.
 */
package com.calralix.snews.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**星座运势实体类
 *
 */
public class FortuneConstellation implements Parcelable {
	
	private String mId;
	private String mName;
	private String mUrl;
	private String mStars;
	private String mResult;

	public static final Creator<FortuneConstellation> CREATOR = new Creator<FortuneConstellation>() {
		
		@Override
		public FortuneConstellation createFromParcel(Parcel source) {
			FortuneConstellation item = new FortuneConstellation(source);
			return item;
		}

		@Override
		public FortuneConstellation[] newArray(int size) {
			return new FortuneConstellation[size];
		}
	};
	
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
	 * field means changing both together, or values shift into the wrong fields.
	 */
	protected FortuneConstellation(Parcel in){
		this.mId = in.readString();
		this.mName = in.readString();
		this.mUrl = in.readString();
		this.mStars = in.readString();
		this.mResult = in.readString();
	}
	
	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getStars() {
		return mStars;
	}

	public void setStars(String mStars) {
		this.mStars = mStars;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String mResult) {
		this.mResult = mResult;
	}
	
	public FortuneConstellation() {

	}
	
	public FortuneConstellation(String id, String name, String url, String stars) {
		super();
		this.mId = id;
		this.mName = name;
		this.mUrl = url;
		this.mStars = stars;
		// The result starts out null and is filled in later through setResult. It still goes
		// through the parcel, since writeString accepts null.
		this.mResult = null;
	}

	public static FortuneConstellation newInstance(String id, String name, String url, String stars) {
		return new FortuneConstellation(id, name, url, stars);
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mId);
		dest.writeString(this.mName);
		dest.writeString(this.mUrl);
		dest.writeString(this.mStars);
		dest.writeString(this.mResult);
	}

}
