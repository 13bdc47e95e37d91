/*
 * Holds an author name; withAuthor appends " by " and that name, or returns an empty string when
 * the author is empty, as in NONE.
 */
package app.server;

public class Credit {
    public static final Credit NONE = new Credit(-1, "");
    public String author;

    public Credit(int userId, String author) {
        this.author = author;
    }

    public String withAuthor(String text) {
        return !this.author.isEmpty() ? text + " by " + this.author : "";
    }
}
