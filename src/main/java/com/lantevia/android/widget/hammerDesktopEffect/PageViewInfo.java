/*
 * Holds a page's current and raw index plus a move-animation flag as plain mutable state. Nothing
 * here links the fields, so callers decide when the current index changes and when the flag is set
 * or cleared.
 */
package com.lantevia.android.widget.hammerDesktopEffect;

/**
 * Records a page's index on the desktop, plus a raw index set at construction; the setters let the
 * current index move away from the raw one while pages are dragged in the overview.
 * mIsNeedMoveAnimate starts false.
 */
public class PageViewInfo {
     /**
      * Package-private, so classes in this package can read or write the fields without the
      * accessors.
      */
     int                   mPageIndex;
     int                   mRawPageIndex;
     boolean               mIsNeedMoveAnimate  =   false;
     public PageViewInfo(int pageIndex, int rawPageIndex) {
          mPageIndex = pageIndex;
          mRawPageIndex = rawPageIndex;
     }
     public int getPageIndex() {
          return mPageIndex;
     }
     public void setPageIndex(int pageIndex) {
          this.mPageIndex = pageIndex;
     }
     public int getRawPageIndex() {
          return mRawPageIndex;
     }
     public void setRawPageIndex(int rawPageIndex) {
          this.mRawPageIndex = rawPageIndex;
     }
     public boolean isIsNeedMoveAnimate() {
          return mIsNeedMoveAnimate;
     }
     public void setIsNeedMoveAnimate(boolean isNeedMoveAnimate) {
          this.mIsNeedMoveAnimate = isNeedMoveAnimate;
     }
}
