/*
 * Turns a float into text with thousands grouping and a fixed count of decimals, using a
 * DecimalFormat pattern built once in the constructor.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * Formats values with grouping separators and a fixed number of decimal places.
 */
public class DecimalValueFormatter implements ValueFormatter {

    public DecimalFormat formatter;

    public DecimalValueFormatter(int decimalPoints) {
        StringBuffer zeroes = new StringBuffer();
        for(int i = 0; i < decimalPoints; i++){
            if(i==0){
                zeroes.append(".");
            }
            zeroes.append("0");
        }

        // With 2 decimal points the pattern ends in "0.00", so 1234.5 prints "1,234.50"; with zero
        // or a negative count no decimal part is added.
        formatter = new DecimalFormat("###,###,###,##0" + zeroes.toString());
    }

    @Override
    public String format(float value) {
        return formatter.format(value);
    }
}
