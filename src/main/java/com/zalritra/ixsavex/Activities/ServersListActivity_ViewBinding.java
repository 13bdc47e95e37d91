/*
 * Binds the activity's three view fields: the constructor finds the update indicator, list and
 * region switcher in the source view and assigns them to the target, and unbind clears them.
 */
package com.zalritra.ixsavex.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalritra.ixsavex.Drawing.AnimatedExpandableListView;
import com.zalritra.ixsavex.Drawing.SwitchMultiButton;
import com.zalritra.ixsavex.R;

public class ServersListActivity_ViewBinding implements Unbinder {
  private ServersListActivity target;

  public ServersListActivity_ViewBinding(ServersListActivity target, View source) {
    this.target = target;
    target.updateIndicator = Utils.findRequiredView(source, R.id.update_indicator, "field 'updateIndicator'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", AnimatedExpandableListView.class);
    target.regionSwitcher = Utils.findRequiredViewAsType(source, R.id.region_switcher, "field 'regionSwitcher'", SwitchMultiButton.class);
  }

  @Override
  public void unbind() {
    ServersListActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.updateIndicator = null;
    target.listView = null;
    target.regionSwitcher = null;
  }
}
