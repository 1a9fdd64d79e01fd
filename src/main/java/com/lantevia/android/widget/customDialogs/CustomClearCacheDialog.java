/*
 * Lets the user choose to wipe search history, cached files, or both, then clears the chosen data
 * when the clear button is tapped. Two booleans mirror the check boxes and decide what doClear
 * does. onChooseChangeEvent runs after every check change: it colours the button text and swaps
 * its click listener between one that dismisses and clears and one that does nothing. initInfo
 * sets the defaults, history on and files off. Clearing files has three steps: delete image-cache
 * files not tied to an app icon, empty the image loader's caches, then delete old entries under
 * the app cache directory.
 */
package com.lantevia.android.widget.customDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.greendao.MineApp;
import com.lantevia.android.utils.SuperToastUtil;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.materialDesignEffect.CheckBox;
import com.lantevia.android.widget.materialDesignEffect.LayoutRipple;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomClearCacheDialog extends Dialog {

    private CheckBox checkBoxOfSearchHistory;
    private CheckBox checkBoxOfCacheFiles;
    private TextView mClearCacheTv;
    private LayoutRipple clearButton;
    /**
     * doClear reads these flags rather than the boxes, so every path that changes a box also sets
     * its flag.
     */
    private boolean isSelectedSearchHistory;
    private boolean isSelectedCacheFiles;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Activity mActivity;

    public CustomClearCacheDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        setContentView(R.layout.custom_clear_cache_dialog);
        checkBoxOfSearchHistory = (CheckBox)findViewById(R.id.checkboxOfSearchHistory);
        checkBoxOfCacheFiles = (CheckBox)findViewById(R.id.checkboxOfCacheFiles);
        clearButton = (LayoutRipple) findViewById(R.id.clear_cache_rippleView);
        mClearCacheTv = (TextView) findViewById(R.id.notification_clear_cache_tv);
        // initInfo runs before the listeners are attached, so the defaults are set directly and
        // the button state is computed once by its own call.
        initInfo();
        checkBoxOfSearchHistory.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                checkBoxOfSearchHistory.setChecked(isChecked);
                isSelectedSearchHistory = isChecked;
                onChooseChangeEvent();
            }
        });

        checkBoxOfCacheFiles.setOncheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
                checkBoxOfCacheFiles.setChecked(isChecked);
                isSelectedCacheFiles = isChecked;
                onChooseChangeEvent();
            }
        });
    }

    /**
     * Public, so the owner can restore the defaults (history on, files off) before showing the
     * dialog again.
     */
    public void initInfo() {
        checkBoxOfSearchHistory.setChecked(true);
        isSelectedSearchHistory = true;
        checkBoxOfCacheFiles.setChecked(false);
        isSelectedCacheFiles = false;
        onChooseChangeEvent();
    }

    public void onChooseChangeEvent() {
        // The button counts as active if either box is checked; with both unchecked the text turns
        // grey and taps are swallowed.
        if(checkBoxOfSearchHistory.isCheck() || checkBoxOfCacheFiles.isCheck()) {
            mClearCacheTv.setTextColor(mActivity.getResources().getColor(R.color.material_blue));
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss is called first, then doClear runs in the same click callback and
                    // ends with a toast.
                    dismiss();
                    doClear();
                }
            });
        } else {
            mClearCacheTv.setTextColor(mActivity.getResources().getColor(R.color.day_text_color_black_3));
            // An empty listener replaces the active one, so a tap with nothing selected has no
            // effect.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private void doClear(){
        if (isSelectedSearchHistory){
            DBService.getInstance(mActivity).deleteAllSearchHistory();
        }
        if(isSelectedCacheFiles){
            List<MineApp> appList = DBService.getInstance(mActivity).getAllApps();
            // All cached images share one directory, found through the first app's icon, so a
            // non-empty list whose first icon is cached is required.
            if (appList.size() > 0 && DiskCacheUtils.findInCache(appList.get(0).getIcon_url().trim(), ImageLoader.getInstance().getDiskCache()) != null) {
                File cacheParentFile = DiskCacheUtils.findInCache(appList.get(0).getIcon_url().trim(), ImageLoader.getInstance().getDiskCache()).getParentFile();
                // Every file in the shared image-cache directory, to be checked against the app
                // icons below.
                File[] listFile = cacheParentFile.listFiles();
                List<File> list = new ArrayList<File>();
                // Collects each app's cached icon file; an app whose icon is not cached adds null,
                // which matches no file in the listing.
                for (int i = 0; i < appList.size(); i++) {
                    list.add(DiskCacheUtils.findInCache(appList.get(i).getIcon_url().trim(), ImageLoader.getInstance().getDiskCache()));
                }
                // Deletes each file not in the icon list. Example: five files in the directory,
                // three of them app icons, so two are deleted.
                for (int j = 0; j < listFile.length; j++) {
                    if (list.contains(listFile[j])) {
                    } else {
                        listFile[j].delete();
                    }
                }
            }
            // The image loader's disk and memory caches are then emptied as a whole.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            // 根据时间删除过期的 cache 文件夹 Files
            clearCacheFolder(mActivity.getCacheDir(), System.currentTimeMillis());
        }
        // The success toast is shown after whichever clearing steps ran.
        SuperToastUtil.showMessage (mActivity , Utils.getStringById(R.string.clear_successfully));
    }


    /**
     * numDays is compared with lastModified in milliseconds, so it acts as a cutoff time; doClear
     * passes the current time, so any entry modified before the call is removed. Subfolders are
     * emptied first, because File.delete removes only empty directories. Example: cache/a.tmp plus
     * cache/img/b and cache/img/c gives 2 from the recursion, 1 for img and 1 for a.tmp, returning
     * 4.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null on an I/O error; the resulting exception, like any
                // other here, ends the scan of this directory and keeps the count reached so far.
                for (File child:dir.listFiles()) {
                    //递归删除目录中的子目录下
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
