/*
 * Holds an item's position as two page and index-in-page pairs, a current one and a raw one, plus
 * a flag telling whether a move animation is needed. Every field is package-visible and is also
 * read and written through plain getters and setters.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

public class ItemViewInfo{
     int                   mPageIndex;
     int                   mIndexInPage;
     int                   mRawPageIndex;
     int                   mRawIndexInPage;
     /**
      * Starts false and the constructor does not set it, so only setIsNeedMoveAnimate turns it on.
      */
     boolean               mIsNeedMoveAnimate  =   false;
     /**
      * Sets both pairs independently; nothing here keeps the raw values in step with the current
      * ones.
      */
     public ItemViewInfo(int pageIndex,int indexInPage,int rawPageIndex,int rawIndexInPage){
          mPageIndex = pageIndex;
          mIndexInPage = indexInPage;
          mRawPageIndex = rawPageIndex;
          mRawIndexInPage = rawIndexInPage;
     }
     public int getPageIndex() {
          return mPageIndex;
     }
     public void setPageIndex(int mPageIndex) {
          this.mPageIndex = mPageIndex;
     }
     public int getIndexInPage() {
          return mIndexInPage;
     }
     public void setIndexInPage(int mIndexInPage) {
          this.mIndexInPage = mIndexInPage;
    }
     public boolean isIsNeedMoveAnimate() {
          return mIsNeedMoveAnimate;
     }
     public void setIsNeedMoveAnimate(boolean isNeedMoveAnimate) {
          this.mIsNeedMoveAnimate = isNeedMoveAnimate;
     }
     public int getRawPageIndex() {
          return mRawPageIndex;
     }
     public int getRawIndexInPage() {
          return mRawIndexInPage;
     }
     public void setRawPageIndex(int rawPageIndex) {
          this.mRawPageIndex = rawPageIndex;
     }
     public void setRawIndexInPage(int rawIndexInPage) {
          this.mRawIndexInPage = rawIndexInPage;
     }
}
