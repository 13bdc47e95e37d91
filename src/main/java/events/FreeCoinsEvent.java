package events;

import com.zalritra.ixsavex.Models.SkinItem;

/**
 * Posted when the free coins offer may be shown; item is the FREECOINS shop item.
 */
public class FreeCoinsEvent {
    public final SkinItem item;

    public FreeCoinsEvent(SkinItem item) {
        this.item = item;
    }
}
