/*
 * Carries a bar code request across Binder: the printer, package, size, alignment and position
 * values inherited from BitmapInfo, plus a code format and a text string.
 * IPrinterKit.Proxy.generateBarCode writes it with writeToParcel, and IPrinterKit.Stub rebuilds it
 * through CREATOR and the Parcel constructor. Both sides must therefore keep one field order.
 */
package com.galnolix.printerkitdata;

import app.common.data.BitmapInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 条形码
 */
public class BarCodeSetting extends BitmapInfo implements Parcelable {
    public String codeFormat;//条形码格式
    public String txtContent;//条形码文字内容

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getTxtContent() {
        return txtContent;
    }

    @Override
    public String toString() {
        return "BarCodeSetting{" +
                "printerID=" + getPrinterID() +
                ",alignPostion=" + getAlignPosition() +
                ",imageWidth=" + getImageWidth() +
                ",imageHeight=" + getImageHeight() +
                ",posX=" + getPosX() +
                ",posY=" + getPosY() +
                ",codeFormat='" + codeFormat +
                ",packageName=" + getPackageName() +
                ",txtContent='" + txtContent +
                ",posX=" + getPosX() +
                ",posY=" + getPosY() +
                '}';
    }

    public BarCodeSetting() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: printerID, alignPosition,
     * imageWidth, imageHeight, codeFormat, packageName, txtContent, posX, posY. Moving or adding a
     * field on only one side shifts every later read onto the wrong value.
     */
    public BarCodeSetting(Parcel in) {
        setPrinterID(in.readString());
        setAlignPosition(in.readInt());
        setImageWidth(in.readInt());
        setImageHeight(in.readInt());
        setCodeFormat(in.readString());
        setPackageName(in.readString());
        setTxtContent(in.readString());
        setPosX(in.readInt());
        setPosY(in.readInt());
    }

    /**
     * Used by IPrinterKit.Stub to rebuild the setting from incoming data; newArray only allocates
     * an array of nulls for the caller to fill.
     */
    public static final Creator<BarCodeSetting> CREATOR = new Creator<BarCodeSetting>() {
        @Override
        public BarCodeSetting createFromParcel(Parcel in) {
            return new BarCodeSetting(in);
        }

        @Override
        public BarCodeSetting[] newArray(int size) {
            return new BarCodeSetting[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPrinterID());
        dest.writeInt(getAlignPosition());
        dest.writeInt(getImageWidth());
        dest.writeInt(getImageHeight());
        dest.writeString(getCodeFormat());
        dest.writeString(getPackageName());
        dest.writeString(getTxtContent());
        dest.writeInt(getPosX());
        dest.writeInt(getPosY());
    }
}
