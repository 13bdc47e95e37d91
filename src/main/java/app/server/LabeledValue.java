/*
 * List item that shows a text label and carries an int value alongside it.
 */
package app.server;

import app.lists.ListItem;

public class LabeledValue implements ListItem {

    public String label;
    public int value;

    public LabeledValue(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String getName() {
        return label;
    }
}
