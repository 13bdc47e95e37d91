/*
 * Decodes incoming chat records into styled lines for the registered ChatListener and handles the
 * chat's slash commands. receiveMessage reads the sender's role bits, color and ids, drops muted
 * senders, and builds "name[tag][vip]: text" in one shared buffer. It then adds color and style
 * spans before handing the line to the listener. handleCommand runs local commands or forwards the
 * text to the socket, and sendModCommand turns moderation actions into command strings. All state
 * is static, so every caller shares the listener, the buffer and the mute lists.
 */
package app.evnotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.zalritra.ixsavex.Activities.RelationsActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;

import java.nio.ByteBuffer;

import app.game2.AbstractSocketClient;
import app.game2.GameWorld;
import app.helpers.ToastDispatcher;
import app.server.SkinItem;
import app.ui2.DialogHelper;
import com.badlogic.gdx.utils.IntSet;
import app.listeners.ChatListener;

public class ChatManager {
    public static int maxLength = 40;

    /**
     * Shared by every call, so receiveMessage empties it before building each line.
     */
    private static StringBuilder messageBuffer = new StringBuilder();
    /**
     * Player ids and account ids are muted separately; a message is dropped if either of its ids
     * is in the matching set.
     */
    private static IntSet mutedPlayers = new IntSet();
    private static IntSet mutedAccounts = new IntSet();
    private static ChatListener chatListener;
    private static boolean muted;

    public static void clearMuteLists() {
        mutedPlayers.clear();
        mutedAccounts.clear();
    }

    /**
     * Decodes one chat record starting at index i: a type byte, three color bytes, an optional
     * player id, an optional account id, then the UTF-16 sender name and the UTF-16 text, each
     * ended by a zero char. Nothing is read when no listener is set.
     */
    public static void receiveMessage(ByteBuffer byteBuffer,int i) {
        if (chatListener != null) {
            UserRole role = UserRole.USER;
            int type = byteBuffer.get(i) & 255;
            boolean hasId = false, hasAccId = false, hasRole = false, hasVip = false;

            int j = 0;
            // bit 0x80 suppresses the role bits; the low bits announce the optional fields and tags
            if (type != 0) {
                // Only the highest set bit wins: 64 gives ADMIN, then 32 MODER, then 8 YT. For
                // example, type 0x62 gives ADMIN with hasRole set by bit 2.
                if ((type & 128) == 0) {
                    if((type & 64) != 0) {
                        role = UserRole.ADMIN;
                    } else if ((type & 32) != 0) {
                        role = UserRole.MODER;
                    } else if ((type & 8) != 0) {
                        role = UserRole.YT;
                    }
                }
                hasId = (type & 16) != 0;
                hasAccId = (type & 4) != 0;
                hasRole = (type & 2) != 0;
                hasVip = (type & 1) != 0;
            }

            int p = i + 1;
            int r = (byteBuffer.get(p++) & 255);
            int g = (byteBuffer.get(p++) & 255);
            int b = (byteBuffer.get(p++) & 255);
            int rgb = Color.rgb(r,g,b);

            int id = 0;
            if (hasId) {
                // Older protocols send the player id as an 8-byte double and newer ones as a
                // 4-byte int, so p advances by the matching width.
                if(AppController.protocolVersion >= 4) {
                    id = byteBuffer.getInt(p);
                    p += 4;
                } else {
                    id = (int)byteBuffer.getDouble(p);
                    p += 8;
                }

            }

            int accountId = 0;
            if (hasAccId) {
                accountId = byteBuffer.getInt(p);
                p += 4;
            }

            // Muted senders are dropped before their name is read; an absent id stays 0, which
            // addIgnored never stores, so it never causes a match.
            if (!isIgnored(id, accountId)) {
                messageBuffer.delete(0, messageBuffer.length());

                char character = byteBuffer.getChar(p);
                // j counts name characters, e.g. "Bob" leaves j = 3 with p on the zero terminator.
                while (character != 0) {
                    messageBuffer.append(character);
                    p += 2;
                    character = byteBuffer.getChar(p);
                    ++j;
                }

                // A sender with an id below 10 whose name is "dev" in any letter case is shown as
                // ADMIN, whatever the type byte said.
                if(messageBuffer.toString().equalsIgnoreCase("dev") && id < 10) {
                    role = UserRole.ADMIN;
                }

                // A YT tag is kept only when SkinItem finds an entry for this user id.
                if(hasRole && role == UserRole.YT) {
                    if(SkinItem.byUserId(id) == null)
                        hasRole = false;
                }



                if(hasRole)
                    messageBuffer.append(role.getTag());
                if(hasVip)
                    messageBuffer.append(UserRole.vipTag);

                messageBuffer.append(":");
                messageBuffer.append(" ");
                // These two increments of p skip the two-byte name terminator; j grows to the name
                // length plus one, and the listener later receives j-1.
                ++p;
                ++j;

                ++p;
                // The text is read the same way until its zero char.
                character = byteBuffer.getChar(p);
                p += 2;
                while (character != 0) {
                    messageBuffer.append(character);
                    character = byteBuffer.getChar(p);
                    p += 2;
                }

                Spannable name = new SpannableString(messageBuffer.toString());
                name.setSpan(new ForegroundColorSpan(rgb), 0, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                switch (role) {
                    case YT:
                        // YT styling needs both the role flag and a player id; MODER needs only
                        // the role flag.
                        if (hasRole && hasId) {
                            name.setSpan(new StyleSpan(Typeface.BOLD), j, role.getTag().length() + j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            name.setSpan(new ForegroundColorSpan(0xffff0000), j, role.getTag().length() + j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        break;

                    case MODER:
                        if (hasRole) {
                            name.setSpan(new StyleSpan(Typeface.BOLD), j, role.getTag().length() + j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            name.setSpan(new ForegroundColorSpan(0xff00ffff), j, role.getTag().length() + j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        break;

                    // ADMIN styling does not check hasRole: the name turns green, bold italic and
                    // 1.2 times larger, and everything after it is bold.
                    case ADMIN:
                        name.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setSpan(new ForegroundColorSpan(0xff00ff00), 0, j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        name.setSpan(new RelativeSizeSpan(1.2f), 0, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        name.setSpan(new StyleSpan(Typeface.BOLD), j + 1, messageBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                        break;
                }

                if(hasVip) {
                    // The VIP tag follows the role tag when one was appended, so its start shifts
                    // by the role tag's length.
                    int start = j + (hasRole ? role.getTag().length() : 0);
                    int end = j + (hasRole ? role.getTag().length() : 0) + UserRole.vipTag.length();
                    name.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setSpan(new ForegroundColorSpan(0xffffff00), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // The third argument, j-1, is the sender name's length.
                chatListener.onMessage(id, accountId, j-1, name);
            }
        }
    }

    public static ChatListener getListener() {
        return chatListener;
    }

    private static boolean isIgnored(int playerId, int accountId) {
        return mutedPlayers.contains(playerId) || mutedAccounts.contains(accountId);
    }

    public static boolean isChatMuted() {
        return muted;
    }

    /**
     * Player ids of 0 or below and account ids of 0 are not stored, so a caller may pass 0 for an
     * unknown id.
     */
    public static void addIgnored(int playerID, int accountID) {
        if(playerID > 0){
            mutedPlayers.add(playerID);
        }
        if(accountID != 0) {
            mutedAccounts.add(accountID);
        }
    }

    /**
     * Commands are matched trimmed and lower-cased, but /info and unknown commands forward the raw
     * text. Anything starting with /skin is dropped, and nothing runs without a chat listener.
     */
    public  static void handleCommand(AbstractSocketClient socketClient, String command) {
        String cmd = command.trim().toLowerCase();

        if(!cmd.startsWith("/skin")) {
            ChatListener listener = chatListener;
            if(listener == null)
                return;

            switch (cmd) {
                case "/clear":
                    listener.onClear();
                    break;

                case "/info":
                    socketClient.receiveMessage(command);
                    break;

                case "/unmute":
                    setChatMuted(false);
                    ToastDispatcher.showShort("Chat unmuted");
                    break;

                case "/mute":
                    setChatMuted(true);
                    ToastDispatcher.showShort("Chat muted");
                    break;

                case "/invite":
                    Intent intent = new Intent(AppController.getInstance(), RelationsActivity.class);
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("action", 10);
                    AppController.getInstance().startActivity(intent);
                    break;

                case "/share":
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);

                    // Every colon in the server address becomes a slash, e.g. host:443 gives
                    // arena.example/host/443.
                    share.putExtra(Intent.EXTRA_TEXT,"arena.example/" + AppController.serverAddress.replace(":","/"));
                    share.setType("text/plain");
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Intent s = Intent.createChooser(share, AppController.getInstance().getResources().getText(R.string.share));
                    // A failure to open the chooser here, or the rules dialog below, is ignored,
                    // e.g. when the current activity is null.
                    try {
                        AppController.getCurrentActivity().startActivity(s);
                    } catch (Exception ex){}
                    break;

                case "/rules":
                    try {
                        DialogHelper.showDialogByType((Activity) AppController.getCurrentActivity(), 5);
                    } catch (Exception ex){}
                    break;

                default:
                    // Unknown commands are sent only when a socket client is given; otherwise
                    // nothing happens.
                    if (socketClient != null) {
                        socketClient.receiveMessage(command);
                        break;
                    }
            }
        }
    }

    /**
     * Used for actions that have no duration or reason; it passes 0 and an empty string.
     */
    public static void sendModAction(ModAction action, int id) {
        sendModCommand(action, id, 0, "");
    }

    /**
     * Fills a template with id, duration and reason; String.format ignores extra arguments, so
     * KICK with 42 gives "/mod_kick 42" and MUTE with 42, 60, "spam" gives "/mod_mute 42 60 spam".
     * The command is shown as a toast and sent only if a game world exists.
     */
    public static void sendModCommand(ModAction action, int id, int duration, String reason) {
        String cmd = "";
        switch(action) {
            case KILL:
                cmd = "/mod_kill %d";
                break;
            case KICK:
                cmd = "/mod_kick %d";
                break;
            case MUTE:
                cmd = "/mod_mute %d %d %s";
                break;
            case BAN:
                cmd = "/mod_ban %d %d %s";
                break;
            case PLAYER_LIST:
                cmd = "/pl";
                break;
            default:
                return;
        }
        cmd = String.format(cmd, id, duration, reason);
        ToastDispatcher.showShort(cmd);
        GameWorld gameWorld = GameWorld.getInstance();
        if(gameWorld != null)
            gameWorld.socket.receiveMessage(cmd);
    }

    public static void setListener(ChatListener listener) {
        chatListener = listener;
    }

    public static void setChatMuted(boolean flag) {
        muted = flag;
    }

    public enum ModAction {
        KICK, KILL, MUTE, BAN, PLAYER_LIST
    }
}
