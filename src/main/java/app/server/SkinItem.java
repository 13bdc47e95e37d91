package app.server;

import android.graphics.Bitmap;

import app.lists.ListItem;
import app.ui2.SkinCatalog;

/**
 * Ordered by key alone, so key must be non-null before sorting.
 */
public class SkinItem implements Comparable<SkinItem>, ListItem {

  public String title;
  public String subtitle;
  public String key;
  public int sortOrder;

  /**
   * Looks up the shared catalog entry by id.
   */
  public static SkinItem byIndex(final int n) {
    return SkinCatalog.lookupById.get(n);
  }

  /**
   * The bitmap is not kept.
   */
  public void setIcon(final Bitmap bitmap) {
  }

  @Override
  public int compareTo(final SkinItem skinItem) {
    return key.compareTo(skinItem.key);
  }

  @Override
  public String getName() {
    return key;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getTitle() {
    return title;
  }
}
