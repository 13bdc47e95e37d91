/*
 * Backs an animated expandable list of servers grouped under labelled headers. setGroups has to be
 * called before the list asks for counts, because groups starts out null. getRealChildType picks
 * one of three layouts for each child: a plain server row in an unsaved group, or, inside a saved
 * group, either an "add new" entry or a saved server with a delete button. Pressing delete passes
 * the child's position to the region listener. A holder stored in each row's tag lets a recycled
 * row skip its findViewById calls.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritra.ixsavex.Activities.ServersListActivity;
import com.zalritra.ixsavex.Drawing.AnimatedExpandableListView;
import mehdi.sakout.fancybuttons.FancyButton;
import com.zalritra.ixsavex.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Called with the child's position when a saved server's delete button is pressed.
     */
    private final ServersListActivity.RegionListener listener;
    private List<ServerGroup> groups;
    private LayoutInflater inflater;

    public ServerListAdapter(Context context, ServersListActivity.RegionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    private static class ChildViewHolder {
        TextView ip;
        TextView description;
        TextView online;
        TextView dash;
        TextView titleView;
        FancyButton regionButton;
        FancyButton deleteButton;
    }

    private static class GroupViewHolder {
        TextView title;
    }


    /**
     * Header of one section; setting saved switches its children to the saved and "add new"
     * layouts.
     */
    public static class ServerGroup {
        public String label;
        public final ArrayList<ServerItem> children = new ArrayList<>();
        public boolean saved = false;
        /**
         * Shown as given when above zero; it is not derived from children.size().
         */
        public int count = 0;

        public ServerGroup(String label) {
            this.label = label;
        }
    }

    /**
     * The two constructors serve the two kinds of row: (subtitle, name) for saved entries, which
     * leave desc and region empty and title null, and (shortName, desc, region, title) for server
     * rows, which leave subtitle empty.
     */
    public static class ServerItem implements Serializable {
        public String name, title, desc = "", region = "";
        public String subtitle = "";

        /**
         * Only read inside a saved group, where it selects the "add new" layout.
         */
        public boolean addNew = false;

        public ServerItem(String subtitle, String name) {
            this.subtitle = subtitle;
            this.name = name;
        }

        public ServerItem(String shortName, String desc, String region, String title) {
            this.name = shortName;
            this.desc = desc;
            this.region = region;
            this.title = title;
        }
    }


    public void setGroups(List<ServerGroup> groups) {
        this.groups = groups;
    }


    /**
     * Only the position within its group reaches the listener, not the group index.
     */
    private void onDelete(int position, View v) {
        listener.onRegionSelected(position);

    }

    // 0: server, 1: "add new" entry, 2: saved server
    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // A child in an unsaved group is type 0 even if addNew is set; in a saved group addNew
        // gives 1 and anything else gives 2.
        int type = 0;
        if (getGroup(groupPosition).saved) {
            type = 2;
            if (getChild(groupPosition, childPosition).addNew) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public int getRealChildTypeCount() {
        // Matches the three values 0, 1 and 2 returned by getRealChildType.
        return 3;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        ServerGroup group = getGroup(groupPosition);
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.listitem_server_group, parent, false);
            holder.title = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // With label "Saved" and count 3 the header reads "Saved (3)"; a count of 0 shows the
        // label alone.
        if (group.count > 0) {
            holder.title.setText(group.label + " (" + group.count + ")");
        } else {
            holder.title.setText(group.label);
        }

        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        ServerListAdapter.ServerItem child = getChild(groupPosition, childPosition);
        int type = getRealChildType(groupPosition, childPosition);
        // The holder looks up all seven ids whatever the layout, so a view missing from that
        // layout stays null, and the binding below touches only the fields of its own type.
        if (convertView == null) {

            holder = new ChildViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.listitem_server, parent, false);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.listitem_server_add_new, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.listitem_server_saved, parent, false);
                    break;
            }

            holder.description = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.ip = (TextView) convertView.findViewById(R.id.tv_ip);
            holder.dash = (TextView) convertView.findViewById(R.id.tv_dash);
            holder.online = (TextView) convertView.findViewById(R.id.tv_online);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.regionButton = (FancyButton) convertView.findViewById(R.id.region);
            holder.deleteButton = (FancyButton) convertView.findViewById(R.id.btn_delete);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Type 1, the "add new" entry, binds no data and is shown as inflated.
        switch (type) {
            case 0:
                holder.ip.setText(child.name);
                holder.online.setText(child.desc);
                holder.regionButton.setText(child.region);
                holder.titleView.setText(child.title);

                break;
            case 2:
                // Visibility is set in both branches because a recycled row may still carry the
                // other state.
                if (child.subtitle.isEmpty()) {
                    holder.dash.setVisibility(View.GONE);
                    holder.description.setVisibility(View.GONE);
                } else {
                    holder.description.setText(child.subtitle);
                    holder.dash.setVisibility(View.VISIBLE);
                    holder.description.setVisibility(View.VISIBLE);
                }

                holder.ip.setText(child.name);
                // Each bind installs a new listener that captures this row's childPosition, so a
                // recycled row never reports the position of the item it showed before.
                holder.deleteButton.setOnClickListener(v -> onDelete(childPosition, v));

                break;
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public ServerItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public ServerGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Ids are plain positions, so even with hasStableIds true, inserting or removing an item
     * shifts the ids of every item after it.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
