/*
 * Carries one ad request's code ID and numeric type. Gson fills it from the keys codeId and type,
 * and it can be passed through a Parcel.
 */
package com.norvarel.game.words.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PangolinAdParam implements Parcelable {
    @SerializedName("codeId")
    private String codeId;

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public String getCodeId() {
        return codeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes codeId, then type; the Parcel constructor must read them in this same order.
        dest.writeString(this.codeId);
        dest.writeInt(this.type);
    }

    public PangolinAdParam() {
    }

    /**
     * Used by CREATOR; it reads codeId, then type, in the order writeToParcel wrote them.
     */
    protected PangolinAdParam(Parcel in) {
        this.codeId = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<PangolinAdParam> CREATOR = new Parcelable.Creator<PangolinAdParam>() {

        @Override
        public PangolinAdParam createFromParcel(Parcel source) {
            return new PangolinAdParam(source);
        }


        @Override
        public PangolinAdParam[] newArray(int size) {
            return new PangolinAdParam[size];
        }
    };
}
