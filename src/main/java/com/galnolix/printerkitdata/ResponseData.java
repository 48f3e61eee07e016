/*
 * A simple result made of a code and a message that can be passed through a Parcel. writeToParcel
 * writes the int code and then the message string, and the Parcel constructor reads them back in
 * that order.
 */
package com.galnolix.printerkitdata;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseData implements Parcelable{
	/**
	 * Starts at 0 while msg starts as null; a null msg is written to the Parcel and read back as
	 * null by its string methods.
	 */
	public int code = 0;
	public String msg;


	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ResponseData{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(msg);
	}

	public ResponseData() {
	}

	public ResponseData(Parcel source) {
		this.code = source.readInt();
		this.msg = source.readString();
	}

	public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
		@Override
		public ResponseData createFromParcel(Parcel source) {
			return new ResponseData(source);
		}

		@Override
		public ResponseData[] newArray(int size) {
			return new ResponseData[size];
		}
	};
}
