/*
 * Holds one player's account, session and ranking data, and can be serialized and sorted in two
 * ways. compareTo puts players on a server first, then orders by level and experience.
 * comparatorFor builds a rank ordering for a single game mode. Score and rank live in
 * TamperProofValue wrappers, which the getters create lazily when they are null. getPictureUrl
 * derives an avatar URL for a requested pixel size.
 */
package app.server;

import com.zalritra.ixsavex.Models.Gender;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Models.PlayerStats;
import com.zalritra.ixsavex.Models.UserRole;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

public class PlayerProfile implements Serializable, Comparable<PlayerProfile>, Cloneable {

  private String id;
  public String name;

  public String surname;

  private String pictureUrl;
  public String lastSeen;
  public String regTime;
  public String serverAddress;
  public String nick;
  public String rankText;
  public GameMode gameMode;
  public int betValue;
  public int rewardValue;
  public String status;
  public LoginType platform;
  public Platform accountType;
  public int gameTime;
  public TreeMap<GameMode, String> scoresByMode;
  public HashMap<GameMode, Integer> ratingsByMode;
  public PlayerStats stats;
  public UserRole role;
  public boolean selected;
  public int weekResult;
  /** Daily reward state: bits 0-6 are the days collected, bit 7 means today's reward is collectable. */
  public int dailyRewardLevel;
  /** Boosters cost half price in the shop. */
  public boolean hasDiscount;

  private TamperProofValue<Integer> scoreValue;

  private TamperProofValue<Integer> rankValue;

  public PlayerProfile() {
    Gender gender = Gender.UNKNOWN;
    lastSeen = "";
    regTime = "";
    serverAddress = "";
    nick = "";
    gameMode = GameMode.UNKNOWN;
    betValue = 0;
    rewardValue = 0;
    status = "";
    accountType = Platform.UNKNOWN;
    scoresByMode = new TreeMap<>();
    ratingsByMode = new HashMap<>();
    stats = new PlayerStats();
    role = UserRole.USER;
    selected = false;
    // Rank starts at -1, the value isRankUnknown tests for; scoreValue stays null so that
    // initScore can still set it.
    rankValue = new TamperProofValue<>(-1);
  }

  /**
   * Orders by descending rank. For TS2v2 only the part before "/" counts, so "12/30" compares as
   * 12. Other modes compare rankText, then rewardValue, both descending. A parse failure yields 0
   * and the pair counts as equal.
   */
  public static Comparator<PlayerProfile> comparatorFor(final GameMode gameMode) {
    return (lhs, rhs) -> {
      int n = 0;
      try {
        int n2;
        int n3;
        if (gameMode == GameMode.TS2v2) {
          // Example: rhs "30/40" and lhs "12/30" give 30 - 12 = 18, so lhs sorts after rhs.
          n2 = Integer.parseInt(rhs.rankText.split("/")[0]);
          n3 = Integer.parseInt(lhs.rankText.split("/")[0]);
        } else {
          // Example: rhs "5" and lhs "7" give -2, so lhs sorts first; only a tie on rankText falls
          // through to rewardValue.
          n = Integer.parseInt(rhs.rankText) - Integer.parseInt(lhs.rankText);
          if (n != 0) {
            return n;
          }
          n2 = rhs.rewardValue;
          n3 = lhs.rewardValue;
        }
        n = n2 - n3;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return n;
    };
  }

  @Override
  public int compareTo(final PlayerProfile playerProfile) {
    // Players on a server sort first
    if (isOnServer() || playerProfile.isOnServer()) {
      // When both are on a server, or neither is, control falls through to the level comparison.
      if (!isOnServer() && playerProfile.isOnServer()) {
        return 1;
      }
      if (isOnServer() && !playerProfile.isOnServer()) {
        return -1;
      }
    }

    // Next, the higher level comes first; when levels tie, the higher experience comes first.
    int n;
    int n2;
    if (stats.getLevel() == playerProfile.stats.getLevel()) {
      n = playerProfile.stats.currentExp;
      n2 = this.stats.currentExp;
    } else {
      n = playerProfile.stats.getLevel();
      n2 = this.stats.getLevel();
    }
    // Example: this at level 3 and the other at level 5 gives 5 - 3 = 2, so this sorts after the
    // other.
    return n - n2;
  }

  public int getScore() {
    // A missing wrapper is created holding 0, and after that initScore can no longer set the
    // score.
    if (scoreValue == null) {
      scoreValue = new TamperProofValue<>(0);
    }
    return scoreValue.get();
  }

  public int getRank() {
    // A missing wrapper is rebuilt as -1, which means an unknown rank.
    if (rankValue == null) {
      rankValue = new TamperProofValue<>(-1);
    }
    return rankValue.get();
  }

  public String getPictureUrl(final int n) {
    // Resolution order: a null URL gives "", an empty URL outside GP login gives a picture URL
    // built from id at n by n pixels, a URL containing sz= has its size rewritten, and any other
    // URL is returned unchanged.
    if (pictureUrl == null) {
      return "";
    }
    if (platform != LoginType.GP && pictureUrl.isEmpty()) {
      return String.format(Locale.ROOT, "https://graph.facebook.com/%s/picture?height=%d&width=%d", id, n, n);
    }
    // Example: "a?sz=50" with n = 200 becomes "a?sz=200"; anything after sz= is dropped.
    if (pictureUrl.contains("sz=")) {
      return pictureUrl.split("sz=")[0] + String.format(Locale.ROOT, "sz=%d", n);
    }
    return pictureUrl;
  }

  public boolean isOnServer() {
    // This relies on serverAddress being non-null; the constructor sets it to "".
    return !serverAddress.isEmpty();
  }

  public boolean isRankUnknown() {
    return getRank() == -1;
  }

  public void initScore(final int value) {
    // The score is set only once: after the first initScore or getScore call, later calls are
    // ignored.
    if (scoreValue == null) {
      scoreValue = new TamperProofValue<>(value);
    }
  }

  public void setRank(final int value) {
    // rankValue is created in the constructor, so this call goes through TamperProofValue.set and
    // its hash check.
    this.rankValue.set(value);
  }

  public void setPictureUrl(final String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public void setId(final String id) {
    this.id = id;
  }
}
