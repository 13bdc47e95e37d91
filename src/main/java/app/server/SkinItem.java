/*
 * Represents one skin entry with its name, image, channel and owning user, which can be listed and
 * sorted by name; byUserId looks the entry up in SkinCatalog's id map.
 */
package app.server;

import android.graphics.Bitmap;

import app.lists.ListItem;
import app.ui2.SkinCatalog;

/**
 * Ordered by name alone, so name must be non-null before sorting.
 */
public class SkinItem implements Comparable<SkinItem>, ListItem {

  public String channelId;
  public String imageUrl;
  public String name;
  public int userId;

  public static SkinItem byUserId(final int userId) {
    return SkinCatalog.lookupById.get(userId);
  }

  public void setIcon(final Bitmap bitmap) {
  }

  @Override
  public int compareTo(final SkinItem skinItem) {
    // String.compareTo makes the ordering case-sensitive, by UTF-16 code unit.
    return name.compareTo(skinItem.name);
  }

  @Override
  public String getName() {
    return name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getChannelId() {
    return channelId;
  }
}
