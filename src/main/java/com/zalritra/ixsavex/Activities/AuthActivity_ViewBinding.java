/*
 * Connects AuthActivity's annotated view fields to views in the inflated layout by id, and clears
 * them again. The required-view lookups from ButterKnife fail with an exception naming the field
 * when an id is missing or has the wrong type. unbind nulls the target's fields, and a second call
 * throws.
 */
package com.zalritra.ixsavex.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.R;

import butterknife.internal.Utils;

public class AuthActivity_ViewBinding implements Unbinder {
    private AuthActivity target;

    /**
     * Every assignment here is required, so a layout without one of these ids fails at bind time
     * rather than later.
     */
    public AuthActivity_ViewBinding(AuthActivity authActivity, View view) {
        this.target = authActivity;
        authActivity.updateIndicator = Utils.findRequiredView(view, R.id.update_indicator, "field 'updateIndicator'");
        authActivity.ivProfilePictureView = Utils.findRequiredViewAsType(view, R.id.profilePicture, "field 'ivProfilePictureView'", ImageView.class);
        authActivity.tvUserName = Utils.findRequiredViewAsType(view, R.id.user_name, "field 'tvUserName'", TextView.class);
        authActivity.tvUserID = Utils.findRequiredViewAsType(view, R.id.tv_user_id, "field 'tvUserID'", TextView.class);
        authActivity.ivMyUserInfoIcon = Utils.findRequiredViewAsType(view, R.id.my_user_info_icon, "field 'ivMyUserInfoIcon'", ImageView.class);
        authActivity.btnLogin = Utils.findRequiredViewAsType(view, R.id.btn_fb_login, "field 'btnLogin'", Button.class);
        authActivity.btnClose = Utils.findRequiredViewAsType(view, R.id.btn_close, "field 'btnClose'", Button.class);
        authActivity.expView = Utils.findRequiredViewAsType(view, R.id.exp_progress, "field 'expView'", ExperienceView.class);
        authActivity.ivUserRoleMark = Utils.findRequiredViewAsType(view, R.id.iv_role_mark, "field 'ivUserRoleMark'", ImageView.class);
        authActivity.ivVipMark = Utils.findRequiredViewAsType(view, R.id.iv_vip_mark, "field 'ivVipMark'", ImageView.class);
    }

    @Override
    public void unbind() {
        AuthActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.updateIndicator = null;
        target.ivProfilePictureView = null;
        target.tvUserName = null;
        target.tvUserID = null;
        target.ivMyUserInfoIcon = null;
        target.btnLogin = null;
        target.btnClose = null;
        target.expView = null;
        target.ivUserRoleMark = null;
        target.ivVipMark = null;
    }
}
