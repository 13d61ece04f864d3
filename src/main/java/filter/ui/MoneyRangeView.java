/*
 * Abstract RelativeLayout contract for a money range input. The label, minimum, maximum and chosen
 * currency are read and written as strings, and the currency choices come from the response
 * filter's currency list.
 */
package filter.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.List;

import se.bratato.api.models.response.MoneyFilter;

public abstract class MoneyRangeView extends RelativeLayout {
    protected MoneyRangeView(Context context) {
        super(context);
    }

    public abstract String getLabel();

    public abstract void setLabel(String label);

    public abstract String getMinimum();

    public abstract void setMinimum(String minimum);

    public abstract String getMaximum();

    public abstract void setMaximum(String maximum);

    public abstract String getCurrency();

    public abstract void setCurrency(String currency);

    public abstract void setCurrencies(List<MoneyFilter.Currency> currencies);
}
