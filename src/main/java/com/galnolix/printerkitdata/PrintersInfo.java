/*
 * Wraps a list of KitPrinter objects so it can be passed as a Parcelable. writeToParcel writes the
 * list, and the Parcel constructor, reached through CREATOR, reads it back into a new ArrayList.
 */
package com.galnolix.printerkitdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PrintersInfo implements Parcelable {

    /**
     * The no-argument constructor leaves this null until setPrinters is called.
     */
    public List<KitPrinter> printers;

    public List<KitPrinter> getPrinters() {
        return printers;
    }

    public void setPrinters(List<KitPrinter> printers) {
        this.printers = printers;
    }

    public PrintersInfo() {
    }

    /**
     * The field has no initializer, so it is null here, and a fresh ArrayList is always created
     * before readList fills it using KitPrinter's class loader.
     */
    public PrintersInfo(Parcel source) {
        if (printers == null)
            printers = new ArrayList<KitPrinter>();
        source.readList(printers, KitPrinter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getPrinters());
    }

    public static final Parcelable.Creator<PrintersInfo> CREATOR = new Parcelable.Creator<PrintersInfo>() {

        @Override
        public PrintersInfo createFromParcel(Parcel source) {
            return new PrintersInfo(source);
        }

        @Override
        public PrintersInfo[] newArray(int size) {
            return new PrintersInfo[size];
        }
    };

};
