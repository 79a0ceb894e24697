/*
 * A plain holder of strings with no logic. total and savings are shown as they arrive, with no
 * number formatting.
 */
package unnamed;

/**
 * One receipt of the list, as the server sends it (total, savings, time, picture) and as the list
 * shows it (date and weekday).
 */
public class Receipt {
    public String imageUrl;
    public String total;
    public String savings;
    /** the server's time of the receipt; it also names the receipt when it is deleted */
    public String time;
    public String displayDate;
    public String weekday;
}
