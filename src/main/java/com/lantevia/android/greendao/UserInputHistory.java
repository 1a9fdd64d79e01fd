/*
 * Holds one stored input text with its string id key; both fields are plain mutable values.
 */
package com.lantevia.android.greendao;

/**
 * Entity stored in USER_INPUT_HISTORY: one text a user typed into a web flow input dialog.
 */
public class UserInputHistory {

    private String id;
    private String inputContent;

    /**
     * Leaves id null, so setId must be called before saving, since UserInputHistoryDao binds the
     * id without a null check.
     */
    public UserInputHistory() {
    }

    public UserInputHistory(String id, String inputContent) {
        this.id = id;
        this.inputContent = inputContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

}
