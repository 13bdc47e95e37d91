package events;

import com.zalritra.ixsavex.Models.FriendStatus;

/**
 * Posted when the API has applied a relation change; result is the status that was set.
 */
public class RelationChangedEvent {
    public final FriendStatus result;

    public RelationChangedEvent(FriendStatus result) {
        this.result = result;
    }
}
