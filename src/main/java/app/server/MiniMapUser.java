/*
 * One player marker on the mini map, identified by player id, with a target position, a start
 * position and a drawn position. animate() moves the drawn position between the other two using
 * the time since the last snake list update.
 */
package app.server;

import app.helpers.AppHelper;
import app.evnotec.SnakeListPacket;

import com.zalritra.ixsavex.Models.Hat;

public class MiniMapUser
{

    public final int cellId, playerId;
    public int x, y;
    public int drawX, drawY;
    public int startX, startY;
    public String name;
    public int hat = Hat.NO_HAT.id;
    public boolean hatVisible = false;

    public MiniMapUser(int cellId, int playerId, int x, int y)
    {
        this.cellId = cellId;
        this.playerId = playerId;
        this.x = x;
        this.y = y;
        drawX = x;
        drawY = y;
        startX = x;
        startY = y;
    }

    // interpolates the drawn position over 2000 ms since the last list update
    public void animate()
    {
        long now = System.currentTimeMillis();
        // Every marker measures from the same static SnakeListPacket.lastUpdateTime, so all of
        // them animate on one shared clock; only the constructor sets startX and startY here.
        float elapsed = now - SnakeListPacket.lastUpdateTime;
        drawX = (int) AppHelper.lerp(x, startX, 2000.0F, elapsed);
        drawY = (int) AppHelper.lerp(y, startY, 2000.0F, elapsed);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality uses playerId alone, so markers with different cells or positions compare
        // equal.
        if (o instanceof MiniMapUser)
            return this.playerId == ((MiniMapUser) o).playerId;
        return super.equals(o);
    }

    @Override
    public String toString()
    {
        return "MiniMapUser{" +
                "cellID=" + cellId +
                ", pID=" + playerId +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
