/*
 * Holds one printer's name, type, address and status and moves them across Binder as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same order, since fields are read back by
 * position and not by name.
 */
package com.galnolix.printerkitdata;

import android.os.Parcel;
import android.os.Parcelable;

public class KitPrinter implements Parcelable {
    public String printerName;
    public int printerType;
    public String printerAddress;
    public int printerStatus;

    public int getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getPrinterType() {
        return printerType;
    }

    public String getPrinterName() {
        return printerName;
    }

    /**
     * Writes name, type, address and status; the Parcel constructor reads these four in the same
     * order through the setters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPrinterName());
        dest.writeInt(getPrinterType());
        dest.writeString(getPrinterAddress());
        dest.writeInt(getPrinterStatus());
    }

    public KitPrinter() {
    }

    public KitPrinter(Parcel pt) {
        setPrinterName(pt.readString());
        setPrinterType(pt.readInt());
        setPrinterAddress(pt.readString());
        setPrinterStatus(pt.readInt());
    }

    public void setPrinterStatus(int printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public void setPrinterAddress(String printerAddress) {
        this.printerAddress = printerAddress;
    }

    public String getPrinterAddress() {
        return printerAddress;
    }

    /**
     * Lets a Parcel rebuild KitPrinter objects, and newArray supplies typed arrays for the caller
     * to fill.
     */
    public static final Creator<KitPrinter> CREATOR = new Creator<KitPrinter>() {
        @Override
        public KitPrinter createFromParcel(Parcel source) {
            return new KitPrinter(source);
        }

        @Override
        public KitPrinter[] newArray(int size) {
            return new KitPrinter[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the printer fields holds a file descriptor.
        return 0;
    }
}
