/*
 * Wraps one JSON scalar, held as a Boolean, a Number or a String; chars are stored as
 * one-character strings. The getAs methods convert between these kinds on demand and parse strings
 * when a number or boolean is asked for. equals and hashCode treat numbers by value rather than by
 * class, so Integer 1, Long 1 and Double 1.0 compare equal and hash alike.
 */
package json;

import java.math.BigInteger;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

public final class JsonPrimitive extends JsonElement {

    private static final Class<?>[] PRIMITIVE_TYPES = {
            int.class, long.class, short.class, float.class, double.class
            , byte.class, boolean.class, char.class, Integer.class, Long.class
            , Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class
    };

    private Object value;

    public JsonPrimitive(Boolean bool) {
        setValue(bool);
    }

    public JsonPrimitive(Number number) {
        setValue(number);
    }

    public JsonPrimitive(String string) {
        setValue(string);
    }

    private static boolean isPrimitiveOrString(Object target) {
        if (target instanceof String) {
            return true;
        }
        Class<?> classOfPrimitive = target.getClass();
        for (Class<?> standardPrimitive : PRIMITIVE_TYPES) {
            if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }


    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isString() {
        return value instanceof String;
    }

    /**
     * Anything other than a Character, Number, String or wrapper fails checkArgument with
     * IllegalArgumentException; a null argument throws NullPointerException from getClass in
     * isPrimitiveOrString.
     */
    void setValue(Object primitive) {
        if (primitive instanceof Character) {
            // characters are stored as single character strings
            char c = (Character) primitive;
            value = String.valueOf(c);
        } else {
            $Gson$Preconditions.checkArgument(
                    primitive instanceof Number || isPrimitiveOrString(primitive));
            value = primitive;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // Integral kinds compare as longs, so Short 5 equals Long 5.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
            double a = getAsNumber().doubleValue();
            double b = other.getAsNumber().doubleValue();
            // Mixed or fractional numbers compare as doubles, and two NaNs count as equal here,
            // unlike with ==.
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // A String "1" and an Integer 1 reach this line and differ, because String.equals fails
        // for any non-String argument.
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }

        // Integral values hash the double bits of their long value, so 1 hashes as 1.0 does, which
        // equals finds equal.
        if (isIntegral(this)) {
            long value = Double.doubleToLongBits(getAsNumber().longValue());
            return (int) (value ^ (value >>> 32));
        }
        // Non-integral numbers hash their double bits, which matches the double comparison in
        // equals.
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    public boolean getAsBoolean() {
        if (isBoolean()) {
            return getAsBooleanWrapper();
        } else {
            // Non-boolean values are parsed, so only a string "true" in any letter case gives
            // true; the number 1 gives false.
            return Boolean.parseBoolean(getAsString());
        }
    }

    Boolean getAsBooleanWrapper() {
        return (Boolean) value;
    }

    public double getAsDouble() {
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public int getAsInt() {
        // A string is parsed with Integer.parseInt, so "1.5", or a boolean's "true", throws
        // NumberFormatException; numbers are narrowed by intValue.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public Number getAsNumber() {
        // Strings are wrapped in LazilyParsedNumber, which parses them only when a value is read
        // from it.
        return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
    }

    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return getAsBooleanWrapper().toString();
        } else {
            return (String) value;
        }
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

}
