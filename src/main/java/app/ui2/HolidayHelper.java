package app.ui2;

import android.graphics.Color;

import com.zalritra.ixsavex.Models.SeasonalEvent;
import com.zalritra.ixsavex.Models.SkinCategory;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.game2.Cell;
import app.game2.SkinLoader;

/**
 * Utility for seasonal visuals: applies holiday skins and checks if the current
 * date falls within a defined event window.
 */
public class HolidayHelper {

    static {
        Color.parseColor("#ff7c08");
    }

    /**
     * Applies a Halloween name to the snake while the Halloween event is active.
     * Snakes with a dark skin get the first entry of the dark-skin names.
     */
    public static void applyHalloweenText(Cell snake) {
        // Only own snakes are changed, and only while holidayEvent is HALLOWEEN.
        if (GameSettings.holidayEvent != SeasonalEvent.HALLOWEEN || !snake.isOwn) return;
        String skinName;
        if (snake.hasDarkSkin) {
            skinName = SkinCatalog.mcNames[0];
        } else {
            // The id is taken modulo the list size to cycle through the names. For example, id 7
            // with 3 names picks index 1.
            skinName = SkinCatalog.pIds[snake.id % SkinCatalog.pIds.length];
        }
        SkinLoader.getInstance().requestSkin(snake, skinName, SkinCategory.SYSTEM);
        // The skin is assigned before the flag is set, so the flag means a skin is already in
        // place.
        snake.hasSkinApplied = true;
    }

    /**
     * Determines whether a given date falls within a seasonal event window.
     *
     * @param compareDate date to check
     * @param checkPref   if true, also requires halloweenEnabled to be enabled
     * @return the active SeasonalEvent, or NONE
     */
    public SeasonalEvent currentEvent(Date compareDate, boolean checkPref) {
        SeasonalEvent result = SeasonalEvent.NONE;
        // The year comes from the default time zone. Both bounds are built in that year, so the
        // window cannot span a year end.
        Calendar cal = Calendar.getInstance();
        cal.setTime(compareDate);
        int year = cal.get(Calendar.YEAR);

        SeasonalEvent halloween = SeasonalEvent.HALLOWEEN;
        // GregorianCalendar months are zero-based. The start uses month and id, and the end uses
        // duration and day, both at midnight.
        GregorianCalendar start = new GregorianCalendar(year, halloween.month, halloween.id);
        GregorianCalendar end = new GregorianCalendar(year, halloween.duration, halloween.day);

        // Both bounds are strict, so a date exactly at the start or end instant returns NONE.
        if (compareDate.getTime() > start.getTimeInMillis()
                && compareDate.getTime() < end.getTimeInMillis()) {
            // When checkPref is false, the halloweenEnabled setting is ignored.
            if (!checkPref || GameSettings.halloweenEnabled) {
                result = SeasonalEvent.HALLOWEEN;
            }
        }
        return result;
    }
}
