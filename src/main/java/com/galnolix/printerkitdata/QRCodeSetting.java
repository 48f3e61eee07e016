/*
 * Carries the text to encode as a QR code together with the placement fields inherited from
 * BitmapInfo, and flattens them into a Parcel. writeToParcel and the Parcel constructor handle the
 * same eight values in the same order, because Parcel reads are positional.
 */
package com.galnolix.printerkitdata;

import app.common.data.BitmapInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class QRCodeSetting extends BitmapInfo implements Parcelable {

    /**
     * The text to encode; it is written to the parcel second, right after the printer ID.
     */
    public String content;

    public QRCodeSetting() {

    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "QRCodeSetting{" + "printerID=" + getPrinterID() + ",txtContent='" + content
                + ",alignPostion=" + getAlignPosition() + ",imageWidth=" + getImageWidth() + ",imageHeight=" + getImageHeight()
                + ",posX=" + getPosX() + ",posY=" + getPosY() + ",packageName=" + getPackageName()+",posX="+ getPosX() +",posY="+getPosY()+"}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes two strings, then three ints, then the package name string, then the two position
        // ints; the Parcel constructor relies on exactly this sequence.
        parcel.writeString(getPrinterID());
        parcel.writeString(getContent());
        parcel.writeInt(getAlignPosition());
        parcel.writeInt(getImageWidth());
        parcel.writeInt(getImageHeight());
        parcel.writeString(getPackageName());
        parcel.writeInt(getPosX());
        parcel.writeInt(getPosY());
    }

    /**
     * Reads strings and ints in exactly the order writeToParcel wrote them. Adding a field means
     * inserting it at the same position in both methods, or every later value shifts.
     */
    public QRCodeSetting(Parcel in) {
        setPrinterID(in.readString());
        setContent(in.readString());
        setAlignPosition(in.readInt());
        setImageWidth(in.readInt());
        setImageHeight(in.readInt());
        setPackageName(in.readString());
        setPosX(in.readInt());
        setPosY(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor, and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<QRCodeSetting> CREATOR = new Creator<QRCodeSetting>() {
        @Override
        public QRCodeSetting createFromParcel(Parcel source) {
            return new QRCodeSetting(source);
        }

        @Override
        public QRCodeSetting[] newArray(int size) {
            return new QRCodeSetting[size];
        }
    };
};
