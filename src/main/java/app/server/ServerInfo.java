/*
 * Describes one game server as it is listed to the player: its address, ports, mode, occupancy and
 * hosting region. compareTo sorts by game mode id, then puts fuller servers first, then orders by
 * host name. getDisplayName and setRegion both depend on the hoster credit, which defaults to
 * Credit.NONE.
 */
package app.server;

import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.GameState;

public class ServerInfo implements Comparable<ServerInfo> {

  public String name;

  public String host;

  public String gamePort;

  public GameMode gameMode;

  public String ip;

  public String gameModeName;

  public String displayName;

  public boolean coinsBattle = false;

  public int betValue = 0;

  public GameState gamePhase = GameState.NONE;

  public int maxPlayers;

  public int spectators;

  public int currentPlayers;

  public String statsPort = "0";

  /**
   * Defaults to NamedUnit.EMPTY; LatencyMonitor groups servers by region.unit.
   */
  public NamedUnit region = NamedUnit.EMPTY;

  public Credit hoster = Credit.NONE;

  public ServerInfo() {
  }

  public ServerInfo(final String name, final String host, final String gamePort, final GameMode gameMode, final String ip, final String gameModeName) {
    this.name = name;
    this.host = host;
    this.gamePort = gamePort;
    this.gameMode = gameMode;
    this.ip = ip;
    this.gameModeName = gameModeName;
  }

  public int compareTo(final ServerInfo serverInfo) {
    // Example: with equal mode ids, this at 8 players and the other at 3 gives 3 - 8 = -5, so the
    // fuller server sorts first.
    int n = gameMode.getId() - serverInfo.gameMode.getId();
    if (n == 0) {
      n = serverInfo.currentPlayers - currentPlayers;
    }
    if (n == 0) {
      // The last tie-break needs a non-null host on this server.
      n = host.compareTo(serverInfo.host);
    }
    return n;
  }

  /**
   * An explicit displayName takes priority; otherwise name is formatted through hoster.
   */
  public String getDisplayName() {
    String s = displayName;
    if (s == null) {
      s = hoster.withAuthor(name);
    }
    return s;
  }

  public int getPlayerCount() {
    // Caps the count, so a reported 12 players on a 10-player server displays as 10.
    return Math.min(currentPlayers, maxPlayers);
  }

  /**
   * Changes the passed region itself: with no hoster, its label becomes the empty unit's label
   * before it is stored.
   */
  public void setRegion(final NamedUnit region) {
    if (hoster == Credit.NONE) {
      region.label = NamedUnit.EMPTY.label;
    }
    this.region = region;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("ServerInfo{");
    sb.append("name='").append(name).append('\'');
    sb.append(", host='").append(host).append('\'');
    sb.append(", gamePort='").append(gamePort).append('\'');
    sb.append(", gameMode=").append(gameMode);
    sb.append(", ip='").append(ip).append('\'');
    sb.append(", gameModeName='").append(gameModeName).append('\'');
    sb.append(", coinsBattle=").append(coinsBattle);
    sb.append(", betValue=").append(betValue);
    sb.append(", gamePhase=").append(gamePhase);
    sb.append(", maxPlayers=").append(maxPlayers);
    sb.append(", spectators=").append(spectators);
    sb.append(", currentPlayers=").append(currentPlayers);
    sb.append('}');
    return sb.toString();
  }
}
