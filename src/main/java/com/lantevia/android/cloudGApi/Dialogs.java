/*
 * Exposes prompt, confirm and alert to page JavaScript and shows each one as a native AlertDialog
 * built on the UI thread of the hosting Activity. The caller passes the name of a JavaScript
 * callback. When a button is pressed, the dialog is dismissed and a script is evaluated in the
 * view that calls that callback with a results object. Button labels fill at most three slots in
 * order (negative, neutral, positive), and these map to buttonIndex 1, 2 and 3. Dismissing by
 * cancel, such as the back key, closes the dialog without calling the callback, so the page
 * receives no result in that case.
 */
package com.lantevia.android.cloudGApi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.lantevia.android.utils.LogUtil;
import com.lantevia.android.widget.customXWalkView.CustomXWalkView;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

/**
 * The Context must be an Activity, because each method casts it to post work to the UI thread.
 */
public class Dialogs {
    private Context mContext = null;
    private CustomXWalkView mView = null;

    public Dialogs(Context context, CustomXWalkView view) {
        mView = view;
        mContext = context;
    }

    /**
     * The buttons array must not be null; only its first three labels are used, and an empty array
     * gives a dialog that can only be cancelled.
     */
    @JavascriptInterface
    public void prompt(final String message, final String callback, final String title, final String[] buttons, final String defaultText) {

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs the first label only when one exists, so an empty array does not cause an
                // index error here.
                if (buttons.length > 0)
                    LogUtil.i(buttons[0]);

                final EditText promptInput;
                // defaultText is set as a hint, not as content, so the field starts empty and only
                // shows the default in grey.
                promptInput = new EditText((Activity) mContext);
                promptInput.setHint(defaultText);
                AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);

                dlg.setMessage(message);
                dlg.setTitle(title);
                dlg.setCancelable(true);

                dlg.setView(promptInput);

                //First button
                if (buttons.length > 0) {
                    try {
                        // The first label goes into the negative slot, and its press reports
                        // buttonIndex 1.
                        dlg.setNegativeButton(buttons[0],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String text;
                                        // Blank or whitespace-only input is replaced by
                                        // defaultText; other input is sent untrimmed, so " a "
                                        // stays " a " while "  " becomes the default.
                                        if (promptInput.getText().toString().trim().length() == 0)
                                            text = defaultText;
                                        else
                                            text = promptInput.getText().toString();
                                        // JSONObject.quote turns the text into a JavaScript string
                                        // literal with quotes and escapes; for example, input abc
                                        // and callback cb produce: var results =
                                        // {};results.buttonIndex = 1;results.input1 =
                                        // "abc";cb(results);
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 1;results.input1 = " + JSONObject.quote(text) + ";" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }

                //Second button
                if (buttons.length > 1) {
                    try {
                        // The second label goes into the neutral slot and reports buttonIndex 2,
                        // with the same blank-input rule.
                        dlg.setNeutralButton(buttons[1],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String text;
                                        if (promptInput.getText().toString().trim().length() == 0)
                                            text = defaultText;
                                        else
                                            text = promptInput.getText().toString();
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 2;results.input1 = " + JSONObject.quote(text) + ";" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }

                //Third button
                if (buttons.length > 2) {
                    try {
                        // The third label goes into the positive slot and reports buttonIndex 3;
                        // any labels after the third are ignored.
                        dlg.setPositiveButton(buttons[2],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String text;
                                        if (promptInput.getText().toString().trim().length() == 0)
                                            text = defaultText;
                                        else
                                            text = promptInput.getText().toString();
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 3;results.input1 = " + JSONObject.quote(text) + ";" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }
                // On cancel the dialog is only dismissed, so the callback is never called.
                dlg.setOnCancelListener(
                        new AlertDialog.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                // Shows the dialog and returns at once; the result reaches the page later through
                // the callback.
                dlg.create().show();
            }
        });
    }

    /**
     * Works like prompt but has no input field: the results object carries only buttonIndex, and
     * the same three slots and the same array precondition apply.
     */
    @JavascriptInterface
    public void confirm(final String message, final String callback, final String title, final String[] buttons) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);

                dlg.setMessage(message);
                dlg.setTitle(title);
                dlg.setCancelable(true);

                //First button
                if (buttons.length > 0) {
                    try {
                        dlg.setNegativeButton(buttons[0],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        // With callback cb, the first button evaluates: var
                                        // results = {};results.buttonIndex = 1;cb(results);
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 1;" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }

                //Second button
                if (buttons.length > 1) {
                    try {
                        dlg.setNeutralButton(buttons[1],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The neutral slot reports buttonIndex 2.
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 2;" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }

                //Third button
                if (buttons.length > 2) {
                    try {
                        dlg.setPositiveButton(buttons[2],
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The positive slot reports buttonIndex 3.
                                        mView.evaluateJavascript("var results = {};"
                                                + "results.buttonIndex = 3;" + callback + "(results);", null);
                                    }
                                });
                    } catch (JSONException e) {
                    }
                }
                // As in prompt, cancelling produces no callback.
                dlg.setOnCancelListener(
                        new AlertDialog.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                dlg.create().show();
            }
        });
    }

    /**
     * Shows a single button in the negative slot; its press calls the callback with no arguments.
     */
    @JavascriptInterface
    public void alert(final String message, final String callback, final String title, final String button) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);

                dlg.setMessage(message);
                dlg.setTitle(title);
                // Cancelable, so the back key closes the dialog through the cancel listener
                // without calling the callback.
                dlg.setCancelable(true);

                try {
                    dlg.setNegativeButton(button,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The callback name is evaluated followed by "()", so "onDone"
                                    // runs onDone().
                                    mView.evaluateJavascript(callback + "()", null);
                                }
                            });
                } catch (JSONException e) {
                }
                dlg.setOnCancelListener(
                        new AlertDialog.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                dlg.create().show();
            }
        });
    }
}
