package com.zalritra.ixsavex.Activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.Models.ErrorCode;
import com.zalritra.ixsavex.Models.FriendStatus;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;

import java.util.Map;

import app.api2.ApiRequests;
import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.server.PlayerProfile;
import app.ui2.ModerationDialog;
import app.ui2.MuteDialog;
import app.ui2.NumberFormatter;
import app.ui2.GameSettings;
import app.ui2.UserBadges;

/**
 * Another player's profile, loaded by the user id in extra "id". Opened from the chat or the
 * player list it also gets the in-game "playerID" and "nick", and then offers moderation or mute.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private int userId;
    private int playerId;
    private String nick;

    private View updateIndicator;
    private View profileContainer;
    private TextView tvStatus;
    private ImageView ivProfilePicture;
    private TextView tvUserName;
    private TextView tvNick;
    private TextView tvUserId;
    private ImageView ivRoleMark;
    private ImageView ivVipMark;
    private Button btnYoutube;
    private ExperienceView expView;
    private TextView tvLevel;
    private TextView tvPlayTime;
    private TextView tvLastSeen;
    private TextView tvRegTime;
    private LinearLayout llRecords;
    private Button btnAddFriend;
    private Button btnModeration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.init();
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo);
        }
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_info);
        updateBackground();

        userId = getIntent().getIntExtra("id", -1);
        playerId = getIntent().getIntExtra("playerID", 0);
        nick = getIntent().getStringExtra("nick");

        updateIndicator = findViewById(R.id.update_indicator);
        profileContainer = findViewById(R.id.ll_profile);
        tvStatus = findViewById(R.id.tv_status);
        ivProfilePicture = findViewById(R.id.profilePicture);
        tvUserName = findViewById(R.id.user_name);
        tvNick = findViewById(R.id.tv_nick);
        tvUserId = findViewById(R.id.tv_user_id);
        ivRoleMark = findViewById(R.id.iv_role_mark);
        ivVipMark = findViewById(R.id.iv_vip_mark);
        btnYoutube = findViewById(R.id.btn_youtube);
        expView = findViewById(R.id.exp_progress);
        tvLevel = findViewById(R.id.tv_level);
        tvPlayTime = findViewById(R.id.tv_play_time);
        tvLastSeen = findViewById(R.id.tv_last_seen);
        tvRegTime = findViewById(R.id.tv_reg_time);
        llRecords = findViewById(R.id.ll_records);
        btnAddFriend = findViewById(R.id.btn_add_friend);
        btnModeration = findViewById(R.id.btn_moderation);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_copy_id).setOnClickListener(this);
        btnAddFriend.setOnClickListener(this);
        btnModeration.setOnClickListener(this);

        tvUserId.setText("ID: " + NumberFormatter.getFormat().format(userId));
        tvNick.setText(nick != null ? nick : "");
        // Moderation and mute act on the in-game player, so they need the player id from the game.
        btnModeration.setVisibility(playerId != 0 ? View.VISIBLE : View.GONE);
        btnModeration.setText(AppController.currentUser.role.getId() > UserRole.YT.getId()
                ? R.string.moderation : R.string.mute);
        // No friend request to oneself or to a friend.
        btnAddFriend.setVisibility(userId == AppController.currentUser.getRank() || AppController.friends.containsKey(userId)
                ? View.GONE : View.VISIBLE);

        profileContainer.setVisibility(View.INVISIBLE);
        tvStatus.setVisibility(View.GONE);
        updateIndicator.setVisibility(View.VISIBLE);
        ApiRequests.loadUserInfo(userId, this::onUserInfo);
    }

    private boolean onUserInfo(Message message) {
        if (isFinishing()) {
            return true;
        }
        updateIndicator.setVisibility(View.GONE);
        if (message.what == ErrorCode.USER_NOT_FOUND.getCode()) {
            tvStatus.setText(ErrorCode.USER_NOT_FOUND.getDescription());
            tvStatus.setVisibility(View.VISIBLE);
            btnAddFriend.setVisibility(View.GONE);
            return true;
        }
        showUser((PlayerProfile) message.getData().getSerializable("user"));
        return true;
    }

    private void showUser(PlayerProfile user) {
        profileContainer.setVisibility(View.VISIBLE);
        String pictureUrl = user.getPictureUrl(300);
        if (!pictureUrl.isEmpty()) {
            Picasso.with(this).load(pictureUrl).into(ivProfilePicture);
        }
        tvUserName.setText(user.name + " " + user.surname);
        UserBadges.setupRoleBadge(this, btnYoutube, ivRoleMark, user);
        UserBadges.setupVipBadge(this, ivVipMark, user);
        expView.setUserProgress(user.stats);
        tvLevel.setText(String.format(getString(R.string.user_level), user.stats.getLevel()));
        tvPlayTime.setText(String.format(getString(R.string.play_time), user.gameTime / 60, user.gameTime % 60));
        tvLastSeen.setText(String.format(getString(R.string.last_seen), user.lastSeen));
        tvRegTime.setText(String.format(getString(R.string.reg_time), user.regTime));

        // One row per mode with a record; the position in that mode's top follows when known.
        llRecords.removeAllViews();
        for (Map.Entry<GameMode, String> record : user.scoresByMode.entrySet()) {
            if (record.getValue().equals("0")) {
                continue;
            }
            String text = record.getKey().getTitle() + ": " + record.getValue();
            Integer position = user.ratingsByMode.get(record.getKey());
            if (position != null && position > 0) {
                text += "  (#" + position + ")";
            }
            TextView row = new TextView(this);
            row.setText(text);
            llRecords.addView(row);
        }
        if (llRecords.getChildCount() == 0) {
            TextView row = new TextView(this);
            row.setText(R.string.no_records);
            llRecords.addView(row);
        }
    }

    private boolean onFriendRequestSent(Message message) {
        btnAddFriend.setEnabled(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_copy_id) {
            TextUtil.copyToClipboard(this, String.valueOf(userId), true);
        } else if (id == R.id.btn_add_friend) {
            if (!AppController.isLoggedIn) {
                ToastDispatcher.showShort(R.string.you_must_log_in);
                return;
            }
            ApiRequests.setRelation(userId, FriendStatus.REQUEST, this::onFriendRequestSent);
        } else if (id == R.id.btn_moderation) {
            // As the chat does for a player without a user id: staff above YT moderate, others
            // mute locally.
            String name = nick != null ? nick : tvUserName.getText().toString();
            if (AppController.currentUser.role.getId() > UserRole.YT.getId()) {
                new ModerationDialog(this, name, playerId).show();
            } else {
                new MuteDialog(this, name, playerId).show();
            }
        }
    }
}
