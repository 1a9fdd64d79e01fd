/*
 * Backs a grid of saved bookmarks. It keeps an in-memory list sorted by each bookmark's orderBy
 * value and binds the title, URL, app icon and a screenshot loaded from a file named after an MD5
 * of the URL. In edit mode each row shows a delete icon whose clicks go to an OnEventListener.
 * Adding items re-sorts the list and refreshes the CloudTaskGridView. A drag reorder computes a
 * new orderBy between the neighbours, re-sorts, and writes the moved bookmark back through
 * DBService. getView reads the edit-mode flag only when it binds a row, so rows must be rebound
 * after setEditMode before their delete icons change.
 */
package com.lantevia.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantevia.android.R;
import com.lantevia.android.greendao.Bookmark;
import com.lantevia.android.greendao.DBService;
import com.lantevia.android.utils.Utils;
import com.lantevia.android.widget.hammerWebFlowEffect.CloudTaskGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkAdapter extends GridViewBaseAdapter {
    /**
     * Kept sorted ascending by orderBy by addItems and reOrder. Positions passed to getView and to
     * the listener callbacks index into this list.
     */
    List<Bookmark> mBookmarkList = new ArrayList<>();
    Context mContext;
    private DisplayImageOptions mOptions;
    CloudTaskGridView mGridView;
    OnEventListener mOnEventListener;
    /**
     * The raw List is handed to addItems as a list of Bookmark, and a null list throws at size().
     * An empty list skips addItems, so the grid is not refreshed at construction. gridView must be
     * non-null whenever the list has items, because addItems calls it.
     */
    public BookmarkAdapter(Context context, List bookmarkList, CloudTaskGridView gridView){
        mContext = context;
        mGridView = gridView;
        // One placeholder covers loading, an empty URI and failure, with memory and disk caching.
        // The icon and the screenshot both use these options.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_placeholder)
                .showImageForEmptyUri(R.drawable.ic_placeholder)
                .showImageOnFail(R.drawable.ic_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (bookmarkList.size() > 0){
            addItems(bookmarkList);
        }
    }

    /**
     * getView reads this to choose between a delete icon and a row that opens the bookmark. Only
     * setEditMode changes it.
     */
    private boolean mIsInEditMode;

    @Override
    public int getCount() {
        return mBookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookmarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a reorder or a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated without a parent. Recycled views are reused and looked up by the same child
        // ids.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bookmark, null);
        }

        // Only view type 0 is bound. For any other type the inflated or recycled view is returned
        // unchanged.
        if (getItemViewType(position) == 0) {
            RelativeLayout rootRl = (RelativeLayout)convertView.findViewById(R.id.item_bookmark_root_rl);
            ImageView screenShoot = (ImageView) convertView.findViewById(R.id.item_bookmark_screen_shoot_iv);
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_bookmark_icon_iv);
            TextView title = (TextView) convertView.findViewById(R.id.item_bookmark_title_tv);
            TextView url = (TextView) convertView.findViewById(R.id.item_bookmark_url_tv);
            ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.task_delete_icon);
            title.setText(mBookmarkList.get(position).getTitle());
            url.setText(mBookmarkList.get(position).getUrl());
            ImageLoader.getInstance().displayImage(mBookmarkList.get(position).getAppIcon(), icon, mOptions);

            // The screenshot is requested as a file URI built from the URL (see
            // getBookmarkBitmapUri). If that file cannot be loaded, the placeholder configured in
            // mOptions is shown.
            ImageLoader.getInstance().displayImage(getBookmarkBitmapUri(mBookmarkList.get(position).getUrl()), screenShoot, mOptions);

            if (mIsInEditMode) {
                deleteIcon.setVisibility(View.VISIBLE);
                // These tags are set again on every bind, and the click handler reads the position
                // and URL back from them.
                deleteIcon.setTag(R.id.book_mark_position, position);
                deleteIcon.setTag(R.id.book_mark_url, mBookmarkList.get(position).getUrl());
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only notifies the listener. The list itself is not changed here;
                        // removal is done separately through deleteItem.
                        if (mOnEventListener != null) {
                            mOnEventListener.deleteBookmark((Integer)v.getTag(R.id.book_mark_position), (String)v.getTag(R.id.book_mark_url));
                        }
                    }
                });
            } else {
                deleteIcon.setVisibility(View.GONE);
                // This handler calls mOnEventListener without a null check, so a listener must be
                // set before a row is tapped in normal mode.
                rootRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnEventListener.toBookmarkDetail(position, mBookmarkList.get(position));
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Returns a file URI for img_<md5 of url>.jpg in a fixed folder under Download on external
     * storage, creating the folder if it is missing. The image file itself is neither created nor
     * checked. getBookmarkBitmap uses the same naming, so the two must change together.
     */
    public String getBookmarkBitmapUri(String url) {
        String fname = "img_"+ Utils.md5(url) +".jpg";
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "CloudBox" + File.separator);
        if (!root.exists())
            root.mkdirs();
        File sdImageMainDirectory = new File(root, fname);
        Uri uri = Uri.fromFile(sdImageMainDirectory);
        return uri.toString();
    }

    /**
     * Decodes the same file that getBookmarkBitmapUri points to. Returns null when the file is
     * missing or cannot be decoded.
     */
    public Bitmap getBookmarkBitmap(String url) {
        String fname = "img_"+ Utils.md5(url) +".jpg";
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "CloudBox" + File.separator);
        if (!root.exists())
            root.mkdirs();
        File sdImageMainDirectory = new File(root, fname);
        Bitmap bitmap = null;
        if (sdImageMainDirectory.exists()) {
            bitmap = BitmapFactory.decodeFile(sdImageMainDirectory.getPath());
            if (bitmap != null) {
                Log.i("aaaaaa", "bitmap width:"+bitmap.getWidth()+"height:"+bitmap.getHeight());
            }
        }
        return bitmap;
    }

    public Bitmap getBitmapFromFile(File dst) {
        return null;
    }

    /**
     * Appends rather than replaces, so passing the same bookmarks twice lists them twice. It then
     * re-sorts the whole list and refreshes the grid.
     */
    public void addItems(List<Bookmark> bookmarkList){
        for (int i = 0; i < bookmarkList.size(); i++){
            mBookmarkList.add(bookmarkList.get(i));
        }

        // Ascending by orderBy, with null bookmarks first.
        Collections.sort(mBookmarkList, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark lhs, Bookmark rhs) {
                if (lhs == rhs)
                    return 0;
                if (lhs == null)
                    return -1;
                if (rhs == null)
                    return +1;
                return lhs.getOrderBy() > rhs.getOrderBy() ? 1 : -1;
            }
        });
        mGridView.notifyDataSetChanged();
    }

    /**
     * Removes the item from memory only. Neither the grid nor the database is told here.
     */
    public  void deleteItem(int index){
        mBookmarkList.remove(index);
    }

    /**
     * Indices refer to positions before the move. Example with orderBy values 1,2,3,4, moving
     * index 1 to index 2: updateOrderBy gives (3+4)/2 = 3.5. The moved bookmark gets 3.5, and
     * sorting yields 1,3,3.5,4, which puts it at index 2.
     */
    public void reOrder(int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return;
        }
        double newOrderBy = updateOrderBy(mBookmarkList, oldPosition, newPosition);
        mBookmarkList.get(oldPosition).setOrderBy(newOrderBy);
        Collections.sort(mBookmarkList, new Comparator<Bookmark>() {
            @Override
            public int compare(Bookmark lhs, Bookmark rhs) {
                if (lhs == rhs)
                    return 0;
                if (lhs == null)
                    return -1;
                if (rhs == null)
                    return +1;
                return lhs.getOrderBy() > rhs.getOrderBy() ? 1 : -1;
            }
        });
        List<Bookmark> bookmarkList = new ArrayList<>();
        for (int i = 0; i < mBookmarkList.size(); i++) {
            Bookmark bookmark = new Bookmark();
            bookmark.setUrl(mBookmarkList.get(i).getUrl());
            bookmark.setTitle(mBookmarkList.get(i).getTitle());
            bookmark.setAppIcon(mBookmarkList.get(i).getAppIcon());
            bookmark.setAppId(mBookmarkList.get(i).getAppId());
            bookmark.setAppName(mBookmarkList.get(i).getAppName());
            bookmark.setImage(mBookmarkList.get(i).getImage());
            bookmark.setOrderBy(mBookmarkList.get(i).getOrderBy());
            bookmarkList.add(bookmark);
        }
        // Only the bookmark now at newPosition is written back, which in the example above is the
        // moved one. The others keep their stored orderBy.
        DBService.getInstance(mContext).updateBookmark(mBookmarkList.get(newPosition));
    }

    /**
     * Picks an orderBy that sorts the item from oldPosition into newPosition. For the front it is
     * one below the first value, and for the end one above the last. Otherwise it is the midpoint
     * between the target and its neighbour on the far side of the move. Example moving index 3 to
     * 1 with values 1,2,3,4: (2+1)/2 = 1.5, which sorts to index 1. Equal positions in the middle
     * yield -1.0, but reOrder returns before reaching that case.
     */
    public double updateOrderBy(List<Bookmark> addableApps, int oldPosition, int newPosition) {
        double newOrderBy = -1.0;
        if (newPosition == 0) {
            newOrderBy = addableApps.get(newPosition).getOrderBy() - 1;
            return newOrderBy;
        } else if (newPosition == addableApps.size() - 1) {
            newOrderBy = addableApps.get(addableApps.size() - 1).getOrderBy() + 1;
            return newOrderBy;
        } else if (oldPosition < newPosition) {
            newOrderBy = (addableApps.get(newPosition).getOrderBy() + addableApps.get(newPosition + 1).getOrderBy()) / 2;
        } else if (oldPosition > newPosition) {
            newOrderBy = (addableApps.get(newPosition).getOrderBy() + addableApps.get(newPosition - 1).getOrderBy()) / 2;
        }
        return newOrderBy;
    }

    public void setOnEventListener (OnEventListener l){
        mOnEventListener = l;
    }

    @Override
    public void setEditMode(boolean b){
        mIsInEditMode = b;
    }

    /**
     * Callbacks from the click handlers in getView. deleteBookmark receives the position and URL
     * stored in the delete icon's tags.
     */
    public interface OnEventListener {
        void deleteBookmark(int position, String url);
        void toBookmarkDetail(int position, Bookmark bookmark);
    }
}
