/*
 * Data holder for a store topic, filled by fastjson through its setters and passed between
 * components as a Parcelable. The setters turn a null cover into "" and a null app list into an
 * empty list, so readers need no null checks. The parcel is written and read in the same fixed
 * field order, with the flag as one byte and the apps as a typed list of WebApp.
 */
package com.lantevia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of the store: a named group of web apps with a cover image. Topics shown with their
 * cover (displayCover) go to the banner row. Built by fastjson, passed on as a Parcelable.
 */
public class Topic implements Parcelable {
    /**
     * Maps the JSON key "_id". The accessors carry the same annotation so that fastjson binds
     * them.
     */
    @JSONField(name = "_id")
    private String _id;
    private String name;
    private String cover_src = "";
    private boolean displayCover;
    private List<WebApp> apps = new ArrayList<WebApp>();

    public Topic() {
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

    public String getCover_src() {
        return cover_src;
    }

    public void setCover_src(String cover_src) {
        // Null becomes "", keeping the field non-null as its initialiser does.
        this.cover_src = cover_src == null ? "" : cover_src;
    }

    public boolean getDisplayCover() {
        return displayCover;
    }

    public void setDisplayCover(boolean displayCover) {
        this.displayCover = displayCover;
    }

    public List<WebApp> getApps() {
        return apps;
    }

    public void setApps(List<WebApp> apps) {
        // Null becomes a new empty list. A non-null list is kept as given, not copied.
        this.apps = apps == null ? new ArrayList<WebApp>() : apps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.name);
        dest.writeString(this.cover_src);
        dest.writeByte(this.displayCover ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.apps);
    }

    /**
     * Must read the fields in the order writeToParcel wrote them. The cover comes back exactly as
     * written, so a non-null cover stays non-null.
     */
    protected Topic(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
        this.cover_src = in.readString();
        this.displayCover = in.readByte() != 0;
        this.apps = in.createTypedArrayList(WebApp.CREATOR);
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
