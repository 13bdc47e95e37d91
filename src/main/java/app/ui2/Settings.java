package app.ui2;

/**
 * Settings2 under the name some screens use: the same static settings.
 */
public class Settings extends Settings2 {
}
