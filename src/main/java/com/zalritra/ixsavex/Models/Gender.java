/*
 * Parses gender strings and renders each gender as a localized label taken from a resource array.
 */
package com.zalritra.ixsavex.Models;

import android.content.Context;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

public enum Gender {
    MALE, FEMALE, UNKNOWN;

    /**
     * Matching is exact and case-sensitive, so "Male" gives UNKNOWN. A null argument throws
     * NullPointerException from the string switch.
     */
    public static Gender fromString(String gender) {

        switch (gender) {
            case "male":
                return MALE;
            case "female":
                return FEMALE;

        }
        return UNKNOWN;
    }

    /**
     * Index 0 of the sex array holds the male label and index 1 the female label; UNKNOWN is shown
     * as "-".
     */
    @Override
    public String toString() {
        Context context = AppController.getInstance();
        String[] genders = context.getResources().getStringArray(R.array.sex);
        switch (this) {
            case FEMALE:
                return genders[1];
            case MALE:
                return genders[0];
            case UNKNOWN:
                return "-";
        }

        return null;
    }
}
