package app.lists;

/**
 * An entry of the skin and server lists; the name is what the lists show and filter by.
 */
public interface ListItem {
    String getName();
}
