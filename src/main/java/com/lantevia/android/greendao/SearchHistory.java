/*
 * Holds one search history row: the keywords key, an optional type taken from the constants below,
 * and optional content.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in SEARCH_HISTORY, keyed by keywords (a query, or the url of a visited page).
 */
public class SearchHistory {
    /**
     * Stored types; MainSearchHistoryAdapter returns them as view types, so they must lie in 0..3.
     */
    public static final int TYPE_WEB_PAGE = 0;
    public static final int TYPE_SEARCH_KEYWORDS = 1;
    public static final int TYPE_CLEAR = 2;
    public static final int TYPE_CLIP_BOARD = 3;

    /**
     * A boxed Integer, so a row can carry no type at all; SearchHistoryDao keeps that null
     * distinct from TYPE_WEB_PAGE, which is 0.
     */
    private Integer type;
    private String keywords;
    private String content;

    /**
     * Leaves type and content null, and they are stored as NULL columns.
     */
    public SearchHistory(String keywords) {
        this.keywords = keywords;
    }

    public SearchHistory(Integer type, String keywords, String content) {
        this.type = type;
        this.keywords = keywords;
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
