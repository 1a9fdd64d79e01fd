/*
 * Holds one store web app, filled by fastjson through its setters and parcelled between screens.
 * The setters keep the icon and the type non-null, and an empty type falls back to "web". Identity
 * is the server id alone: equals and hashCode compare only _id, so two copies that differ in other
 * fields or in their added flag still match in lists and sets. toMineApp copies the stored fields
 * into a MineApp entry. The added flag is kept out of JSON but carried through the parcel.
 */
package com.lantevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantevia.android.greendao.MineApp;

/**
 * One web app of the store, as the store server sends it (fastjson builds it) and as it is
 * passed between the store screens as a Parcelable.
 */
public class WebApp implements Parcelable {
    /**
     * Maps the JSON key "_id". The accessors carry the same annotation so that fastjson binds them
     * too.
     */
    @JSONField(name = "_id")
    private String _id;
    private String name;
    // Never null: the lists call startsWith/trim on it without a check.
    private String icon_src = "";
    private String url;
    private String author;
    private String description;
    private int rating;
    private int category;
    // Never null: MineAppDao binds the type without a check; "web" apps are the ones shown.
    private String type = "web";
    private String platforms;
    private boolean alipay;
    // Whether the app is already in MINE_APP; set by the app, not by the server.
    @JSONField(deserialize = false, serialize = false)
    private boolean added;

    public WebApp() {
    }

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_src() {
        return icon_src;
    }

    /**
     * Null becomes "", keeping the field's non-null rule when the server omits the icon.
     */
    public void setIcon_src(String icon_src) {
        this.icon_src = icon_src == null ? "" : icon_src;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Both null and "" become "web". For example, setType("") stores "web", while
        // setType("native") stores "native".
        this.type = type == null || type.isEmpty() ? "web" : type;
    }

    public String getPlatforms() {
        return platforms;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    public boolean getAlipay() {
        return alipay;
    }

    public void setAlipay(boolean alipay) {
        this.alipay = alipay;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isAdded() {
        return added;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setAdded(boolean added) {
        this.added = added;
    }

    /**
     * The entry this app becomes in MINE_APP when it is added to the desktop.
     */
    public MineApp toMineApp() {
        // Arguments follow the MineApp constructor's order. Rating, alipay and added are not
        // carried into the entry.
        return new MineApp(_id, name, icon_src, url, author, description, category, type, platforms);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebApp)) return false;
        WebApp other = (WebApp) o;
        // Two apps with null ids count as equal, and an app with an id never equals one without.
        return _id != null ? _id.equals(other._id) : other._id == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same _id gives the same hash, and a null id hashes to 0.
        return _id != null ? _id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match WebApp(Parcel) field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.icon_src);
        dest.writeString(this.url);
        dest.writeString(this.author);
        dest.writeString(this.description);
        dest.writeInt(this.rating);
        dest.writeInt(this.category);
        dest.writeString(this.type);
        dest.writeString(this.platforms);
        dest.writeByte(this.alipay ? (byte) 1 : (byte) 0);
        // Added is parcelled even though JSON skips it, so the mark survives the move to another
        // screen.
        dest.writeByte(this.added ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads each field in the order writeToParcel wrote it. A new field must go in at the same
     * place in both methods, or every field after it is misread.
     */
    protected WebApp(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.icon_src = in.readString();
        this.url = in.readString();
        this.author = in.readString();
        this.description = in.readString();
        this.rating = in.readInt();
        this.category = in.readInt();
        this.type = in.readString();
        this.platforms = in.readString();
        this.alipay = in.readByte() != 0;
        this.added = in.readByte() != 0;
    }

    public static final Creator<WebApp> CREATOR = new Creator<WebApp>() {
        @Override
        public WebApp createFromParcel(Parcel source) {
            return new WebApp(source);
        }

        @Override
        public WebApp[] newArray(int size) {
            return new WebApp[size];
        }
    };
}
