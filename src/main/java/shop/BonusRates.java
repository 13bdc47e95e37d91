package shop;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The coin packs sold through the store. A product id ends with "_" and the pack's coin amount;
 * rates holds each pack's bonus in percent.
 */
public class BonusRates {
    public static final List<String> productIds = Collections.unmodifiableList(Arrays.asList(
            "coins_1000", "coins_5000", "coins_10000", "coins_25000", "coins_50000"));

    public static final Map<String, Integer> rates = new HashMap<>();

    static {
        rates.put("coins_1000", 0);
        rates.put("coins_5000", 10);
        rates.put("coins_10000", 20);
        rates.put("coins_25000", 30);
        rates.put("coins_50000", 50);
    }
}
