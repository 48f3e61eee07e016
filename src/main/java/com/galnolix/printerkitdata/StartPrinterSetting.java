/*
 * Describes the start parameters of a print job: the bitmap's byte size and dimensions, a printer
 * mode, the label paper size and a label width reduction, on top of the printer ID and package
 * name from ProfileEntry. The whole object is flattened to a Parcel and rebuilt through CREATOR,
 * with both sides using one fixed field order.
 */
package com.galnolix.printerkitdata;

import kit.data.model.printer.ProfileEntry;

import android.os.Parcel;
import android.os.Parcelable;

public class StartPrinterSetting extends ProfileEntry implements Parcelable {

    /**
     * A long, unlike the other numeric fields, so it must be written and read with the long Parcel
     * methods.
     */
    public long bitmapSize;
    public int bitmapWidth;
    public int bitmapHeight;
    public int printerMode;
    public int labelPagerWidth;
    public int labelPagerHeight;

    /**
     * Static and not final, so changing it affects the starting labelMinusWidth of every instance
     * created afterwards, but not of existing ones.
     */
    public static int DEFAULT_LABEL_MINUS_WIDTH = 5;

    /**
     * Takes the static default at construction; the Parcel constructor then overwrites it with the
     * value that was sent.
     */
    public int labelMinusWidth = DEFAULT_LABEL_MINUS_WIDTH;

    public StartPrinterSetting() {
    }

    public long getBitmapSize() {
        return bitmapSize;
    }

    public void setBitmapSize(long bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public int getPrinterMode() {
        return printerMode;
    }

    public void setPrinterMode(int printerMode) {
        this.printerMode = printerMode;
    }

    public int getLabelPagerWidth() {
        return labelPagerWidth;
    }

    public void setLabelPagerWidth(int labelPagerWidth) {
        this.labelPagerWidth = labelPagerWidth;
    }

    public int getLabelPagerHeight() {
        return labelPagerHeight;
    }

    public void setLabelPagerHeight(int labelPagerHeight) {
        this.labelPagerHeight = labelPagerHeight;
    }

    public int getLabelMinusWidth() {
        return labelMinusWidth;
    }

    /**
     * Private, so within this class only the Parcel constructor uses it; the public field can
     * still be assigned directly.
     */
    private void setLabelMinusWidth(int labelMinusWidth) {
        this.labelMinusWidth = labelMinusWidth;
    }

    @Override
    public String toString() {
        return "StartPrinterSetting{" + "printerID=" + getPrinterID() + ",packageName=" + getPackageName()
                + ",bitmapSize=" + getBitmapSize() + ",bitmapWidth=" + getBitmapWidth()
                + ",bitmapHeight=" + getBitmapHeight() + ",printerMode=" + getPrinterMode()
                + ",labelPagerWidth=" + getLabelPagerWidth() + ",labelPagerHeight=" + getLabelPagerHeight()
                + ",labelMinusWidth=" + getLabelMinusWidth() + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is two strings, one long, then six ints. The Parcel constructor must mirror it
        // exactly, because reading the long as an int would misalign every later value.
        parcel.writeString(getPrinterID());
        parcel.writeString(getPackageName());
        parcel.writeLong(getBitmapSize());
        parcel.writeInt(getBitmapWidth());
        parcel.writeInt(getBitmapHeight());
        parcel.writeInt(getPrinterMode());
        parcel.writeInt(getLabelPagerWidth());
        parcel.writeInt(getLabelPagerHeight());
        parcel.writeInt(getLabelMinusWidth());
    }

    /**
     * Field initializers run before this body, so labelMinusWidth first holds
     * DEFAULT_LABEL_MINUS_WIDTH and is then replaced by the last int read.
     */
    public StartPrinterSetting(Parcel in) {
        setPrinterID(in.readString());
        setPackageName(in.readString());
        setBitmapSize(in.readLong());
        setBitmapWidth(in.readInt());
        setBitmapHeight(in.readInt());
        setPrinterMode(in.readInt());
        setLabelPagerWidth(in.readInt());
        setLabelPagerHeight(in.readInt());
        setLabelMinusWidth(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StartPrinterSetting> CREATOR = new Creator<StartPrinterSetting>() {
        @Override
        public StartPrinterSetting createFromParcel(Parcel source) {
            return new StartPrinterSetting(source);
        }

        @Override
        public StartPrinterSetting[] newArray(int size) {
            return new StartPrinterSetting[size];
        }
    };
}
