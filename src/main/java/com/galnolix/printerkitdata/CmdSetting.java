/*
 * Describes one command for a printer together with how its reply is handled: the command string,
 * a receive timeout, a receive length and whether a return value is wanted. It crosses Binder
 * alone in IPrinterKit.setParams and as a typed list in configParams. Because of that,
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.galnolix.printerkitdata;

import android.os.Parcel;
import android.os.Parcelable;

public class CmdSetting implements Parcelable {
    public String cmd;
    public int recvTimeout;
    public int recvLength;
    public boolean needReturnValue;

    public String getCmd() {
        return cmd;
    }

    /**
     * Sets cmd even though the setter name differs from the field name; setWaitTime likewise sets
     * recvTimeout.
     */
    public void setCommand(String cmd) {
        this.cmd = cmd;
    }

    public void setWaitTime(int recvTimeout) {
        this.recvTimeout = recvTimeout;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public int getRecvLength() {
        return recvLength;
    }

    public void setRecvLength(int recvLength) {
        this.recvLength = recvLength;
    }

    public boolean isNeedReturnValue() {
        return needReturnValue;
    }

    public void setNeedReturnValue(boolean needReturnValue) {
        this.needReturnValue = needReturnValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmd);
        dest.writeInt(this.recvTimeout);
        dest.writeInt(this.recvLength);
        // The boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.needReturnValue ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "CmdSetting{" +
                " cmd=" + getCmd() +
                " recvTimeout=" + getRecvTimeout() +
                " recvLength=" + getRecvLength() +
                " isNeedReturnValue=" + isNeedReturnValue() +
                "}";
    }

    public CmdSetting() {
    }

    /**
     * Reads cmd, recvTimeout, recvLength and then the flag byte, matching the order in
     * writeToParcel.
     */
    public CmdSetting(Parcel in) {
        this.cmd = in.readString();
        this.recvTimeout = in.readInt();
        this.recvLength = in.readInt();
        this.needReturnValue = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CmdSetting> CREATOR = new Parcelable.Creator<CmdSetting>() {
        @Override
        public CmdSetting createFromParcel(Parcel source) {
            return new CmdSetting(source);
        }

        @Override
        public CmdSetting[] newArray(int size) {
            return new CmdSetting[size];
        }
    };
}
