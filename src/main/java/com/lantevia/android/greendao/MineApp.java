/*
 * Holds one app entry as a mutable data object that MineAppDao stores in SQLite and that Android
 * can pass between components as a Parcelable. The shorter constructors funnel into the
 * 21-argument constructor, which turns null strings into empty strings and fills an empty author
 * from the url's host part. Equality and hashing use only id, url and name, so entries that differ
 * in other fields count as the same app in sets and maps. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel carries no field names.
 */
package com.lantevia.android.greendao;

import android.os.Parcel;
import android.os.Parcelable;

public class MineApp implements Parcelable, Cloneable {
    private String id;
    private String name;
    private String icon_url;
    private String url;
    private String current_url;
    private String manifest_url;
    private String appDescription;
    private String author;
    private String type;
    private int open_index;
    private int rank;
    private int can_syn;
    private int is_open;
    private int category;
    /**
     * Boxed so it can be null; MineAppDao stores null as SQL NULL, and the Parcel code keeps it
     * null through writeValue.
     */
    private Double order_by;
    private boolean installed;
    private double page_order_by;
    private String module_name;
    private double price;
    private String platforms;
    //是否为电脑版UA的标记
    private Boolean isDesktopUA;

    /**
     * Bypasses checkNotNull, so every reference field starts null and every number starts at zero.
     */
    public MineApp() {
    }

    /**
     * Only id is set; the other strings stay null because checkNotNull is not called.
     */
    public MineApp(String id) {
        this.id = id;
    }

    public MineApp(String id, String name, String icon_url, String url, String author) {
        // Delegates with url reused as current_url, open_index and category set to -1, installed
        // true and the desktop flag false; an empty author is then filled from the url's host.
        this(id, name, icon_url, url, url, "", "", author, "", -1, 0, 0, 0, -1, 0.0, true, 0.0, "", 0.0, "", false);
    }

    public MineApp(String id, String name, String icon_url, String url, String author, String appDescription) {
        // Passes an empty type on to the seven-argument constructor.
        this(id, name, icon_url, url, author, appDescription, "");
    }

    public MineApp(String id, String name, String icon_url, String url, String author, String appDescription, String type) {
        // Same defaults as the five-argument form, but keeps the given description and type.
        this(id, name, icon_url, url, url, "", appDescription, author, type, -1, 0, 0, 0, -1, 0.0, true, 0.0, "", 0.0, "", false);
    }

    public MineApp(String id, String name, String icon_url, String url, String author, String appDescription, int category, String type, String platforms) {
        // Like the seven-argument form, but keeps the given category and platforms instead of -1
        // and an empty string.
        this(id, name, icon_url, url, url, "", appDescription, author, type, -1, 0, 0, 0, category, 0.0, true, 0.0, "", 0.0, platforms, false);
    }

    /**
     * Assigns every field, then normalizes nulls, then derives author; this order matters because
     * the author step compares author and splits url.
     */
    public MineApp(String id, String name, String icon_url, String url, String current_url, String manifest_url, String appDescription, String author, String type, int open_index, int rank, int can_syn, int is_open, int category, Double order_by, boolean installed, double page_order_by, String module_name, double price, String platforms, boolean isDesktopUA) {
        this.id = id;
        this.name = name;
        this.icon_url = icon_url;
        this.url = url;
        this.current_url = current_url;
        this.manifest_url = manifest_url;
        this.appDescription = appDescription;
        this.author = author;
        this.type = type;
        this.open_index = open_index;
        this.rank = rank;
        this.can_syn = can_syn;
        this.is_open = is_open;
        this.category = category;
        this.order_by = order_by;
        this.installed = installed;
        this.page_order_by = page_order_by;
        this.module_name = module_name;
        this.price = price;
        this.platforms = platforms;
        // The parameter is a primitive boolean, so an object built here never holds a null desktop
        // flag, even though the field is boxed.
        this.isDesktopUA = isDesktopUA;
        // Must run before the author step so that url is non-null when split is called.
        checkNotNull();
        //如果 author 是空，就取 url 的域名
        if ("".equals(this.author) && this.url.split("/").length > 2) {
            this.author = this.url.split("/")[2];
        }
    }

    /**
     * Replaces null with "" only for id, name, icon_url, url, manifest_url, appDescription, author
     * and module_name; current_url, type and platforms keep whatever value was passed in.
     */
    private void checkNotNull() {
        if (this.id == null) {
            this.id = "";
        }
        if (this.name == null) {
            this.name = "";
        }
        if (this.icon_url == null) {
            this.icon_url = "";
        }
        if (this.url == null) {
            this.url = "";
        }
        if (this.manifest_url == null) {
            this.manifest_url = "";
        }
        if (this.appDescription == null) {
            this.appDescription = "";
        }
        if (this.author == null) {
            this.author = "";
        }
        if (this.module_name == null) {
            this.module_name = "";
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return this.icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrent_url() {
        return this.current_url;
    }

    public void setCurrent_url(String current_url) {
        this.current_url = current_url;
    }

    public String getManifest_url() {
        return this.manifest_url;
    }

    public void setManifest_url(String manifest_url) {
        this.manifest_url = manifest_url;
    }

    public String getAppDescription() {
        return this.appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOpen_index() {
        return this.open_index;
    }

    public void setOpen_index(int open_index) {
        this.open_index = open_index;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCan_syn() {
        return this.can_syn;
    }

    public void setCan_syn(int is_syn) {
        this.can_syn = is_syn;
    }

    public int getIs_open() {
        return this.is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Double getOrder_by() {
        return this.order_by;
    }

    public void setOrder_by(Double order_by) {
        this.order_by = order_by;
    }

    public boolean getInstalled() {
        return this.installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public double getPage_order_by() {
        return page_order_by;
    }

    public void setPage_order_by(double page_order_by) {
        this.page_order_by = page_order_by;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPlatforms() {
        return platforms;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    public Boolean getIsDesktopUA() {
        return isDesktopUA;
    }

    public void setIsDesktopUA(Boolean isDesktopUA) {
        this.isDesktopUA = isDesktopUA;
    }

    @Override
    public MineApp clone() {
        // Makes a shallow copy through Object.clone, so the copy shares the same String and Double
        // references. The catch cannot run because the class implements Cloneable.
        MineApp mineApp = null;
        try {
            mineApp = (MineApp) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mineApp;
    }

    /**
     * Two apps are equal when id, url and name all match. Throws NullPointerException if id is
     * null in this object or name is null in either one, which is possible after a setter.
     * hashCode is built from the same three fields to match.
     */
    @Override
    public boolean equals(Object obj) {
        // Because the check uses instanceof, a null argument or a non-MineApp object yields false.
        boolean isSame = false;
        if (obj instanceof MineApp) {
            MineApp mineApp = (MineApp) obj;
            if (this.id.equals(mineApp.getId()) && this.url.equals(mineApp.getUrl()) &&
                    this.getName().equals(mineApp.getName())) {
                isSame = true;
            }
        }
        return isSame;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this tolerates null fields. The result is (31*h(id) + h(url))*31 +
        // h(name), with int overflow wrapping; equal objects share all three fields, so they hash
        // alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; the Parcel constructor reads in exactly this
        // order, so a new field goes at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon_url);
        dest.writeString(this.url);
        dest.writeString(this.current_url);
        dest.writeString(this.manifest_url);
        dest.writeString(this.appDescription);
        dest.writeString(this.author);
        dest.writeString(this.type);
        dest.writeInt(this.open_index);
        dest.writeInt(this.rank);
        dest.writeInt(this.can_syn);
        dest.writeInt(this.is_open);
        dest.writeInt(this.category);
        // writeValue writes a type tag, so a null order_by comes back as null, which the primitive
        // writes nearby could not do.
        dest.writeValue(this.order_by);
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.page_order_by);
        dest.writeString(this.module_name);
        dest.writeDouble(this.price);
        dest.writeString(this.platforms);
        // A null flag is written as 0 and so reads back as false.
        dest.writeByte(isDesktopUA != null && isDesktopUA ? (byte) 1 : (byte) 0);
    }

    /**
     * Skips checkNotNull and the author step, so values come back exactly as written, including
     * null strings.
     */
    protected MineApp(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon_url = in.readString();
        this.url = in.readString();
        this.current_url = in.readString();
        this.manifest_url = in.readString();
        this.appDescription = in.readString();
        this.author = in.readString();
        this.type = in.readString();
        this.open_index = in.readInt();
        this.rank = in.readInt();
        this.can_syn = in.readInt();
        this.is_open = in.readInt();
        this.category = in.readInt();
        // readValue returns an Object tagged by writeValue; the cast restores the Double, and a
        // null stays null.
        this.order_by = (Double) in.readValue(Double.class.getClassLoader());
        this.installed = in.readByte() != 0;
        this.page_order_by = in.readDouble();
        this.module_name = in.readString();
        this.price = in.readDouble();
        this.platforms = in.readString();
        this.isDesktopUA = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single MineApp objects and arrays from a Parcel.
     */
    public static final Creator<MineApp> CREATOR = new Creator<MineApp>() {
        @Override
        public MineApp createFromParcel(Parcel source) {
            return new MineApp(source);
        }

        @Override
        public MineApp[] newArray(int size) {
            return new MineApp[size];
        }
    };
}
