package unnamed;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's entry list: a list of entries.
 */
public class BaseEntryList<T> extends ArrayList<T> {

    public BaseEntryList(int capacity) {
        super(capacity);
    }
}
