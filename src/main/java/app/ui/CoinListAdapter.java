/*
 * Fills the coin store list with one row per billing SkuDetails, using its own copy of the given
 * list. Each row shows the coin amount parsed from the SKU and the bonus percent looked up by SKU
 * in BonusRates.rates. It also shows the coin amount after that bonus, the store price string, and
 * a badge whose colour is shaded by row position.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;
import com.zalritra.ixsavex.R;

import java.util.ArrayList;
import java.util.List;

import shop.BonusRates;
import app.ui2.NumberFormatter;

public class CoinListAdapter extends BaseAdapter {
    private final ArrayList<com.android.billingclient.api.SkuDetails> products = new ArrayList<>();
    private int bonusColor = Color.parseColor("#ffd900");
    private final LayoutInflater inflater;

    public CoinListAdapter(Context context, List<com.android.billingclient.api.SkuDetails> products) {
        this.products.addAll(products);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public com.android.billingclient.api.SkuDetails getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoinRowHolder holder;
        if (convertView == null){
            holder = new CoinRowHolder();
            convertView = inflater.inflate(R.layout.buy_coins_list_item, parent, false);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.bonusButton = (FancyButton) convertView.findViewById(R.id.btn_bonus_rate);
            holder.bonusPrice = (TextView) convertView.findViewById(R.id.tv_bonus_price);
            holder.currencyPrice = (TextView) convertView.findViewById(R.id.tv_currency_price);
            convertView.setTag(holder);
        } else{
            holder = (CoinRowHolder) convertView.getTag();
        }
        com.android.billingclient.api.SkuDetails product = products.get(position);
        // Stays 0 if parsing fails. The bonus amount then shows 0, and the price text keeps
        // whatever the recycled row last showed.
        int coins = 0;
        // For example, a SKU of coins_500 yields 500. A SKU without '_' or with a non-numeric
        // second part throws, and the catch below handles it.
        try {
            // the coin amount is the part of the product id after the '_'
            coins = Integer.parseInt(product.getSku().split("_")[1]);
            holder.price.setText(NumberFormatter.getFormat().format(coins));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Expects an entry for every SKU shown, because intValue is called on the result below.
        Integer bonusRate = BonusRates.rates.get(product.getSku());
        holder.bonusButton.getTextViewObject().setTypeface(null, Typeface.BOLD);
        holder.bonusButton.setText("+ " + bonusRate + "%");
        // Example: 500 coins with a rate of 20 gives round(500 * 1.2) = 600.
        holder.bonusPrice.setText(NumberFormatter.getFormat().format(Math.round(coins * (1f + bonusRate.intValue()/100f))));
        holder.currencyPrice.setText(product.getPrice());

        // the badge colour gets a lower green part the higher the row sits in the list
        int color = bonusColor;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Color.green of #ffd900 is 217. With 5 rows, row 0 gets 217 - 6*14 = 133 and row 4 gets
        // 217 - 2*14 = 189.
        int graduatedGreen = green - (getCount() - position + 1) * 14;
        holder.bonusButton.setBackgroundColor(Color.rgb(red, graduatedGreen, blue));
        return convertView;
    }

    private static class CoinRowHolder {
        TextView price;
        FancyButton bonusButton;
        TextView bonusPrice;
        TextView currencyPrice;
    }
}
