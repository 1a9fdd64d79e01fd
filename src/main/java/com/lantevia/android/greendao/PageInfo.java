/*
 * Holds a page's numeric sort position and an optional title as a plain mutable value; the one-
 * and no-argument constructors leave the title null, and the no-argument one leaves the position
 * at 0.0.
 */
package com.lantevia.android.greendao;

public class PageInfo {
    private double pageOrderBy;
    private String pageTitle;

    public PageInfo() {
    }

    public PageInfo(double pageOrderBy) {
        this.pageOrderBy = pageOrderBy;
    }

    public PageInfo(double pageOrderBy, String pageTitle) {
        this.pageOrderBy = pageOrderBy;
        this.pageTitle = pageTitle;
    }

    public double getPageOrderBy() {
        return pageOrderBy;
    }

    public void setPageOrderBy(double pageOrderBy) {
        this.pageOrderBy = pageOrderBy;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }
}
