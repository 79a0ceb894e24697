/*
 * Entries are appended in arrival order, and duplicate keys are kept. prepare sorts them in place
 * by key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Key/value pairs for the bar chart: the key of an entry is its x label (a server time such as
 * "2024-03-05 10:20:00"), the value its height.
 */
public class KeyValueList<T> {

    public static class Entry<T> {
        public String key;
        public T value;

        public Entry(String key, T value) {
            this.key = key;
            this.value = value;
        }
    }

    public List<Entry<T>> entries = new ArrayList<>();

    public void addEntry(String key, T value) {
        entries.add(new Entry<>(key, value));
    }

    public int size() {
        return entries.size();
    }

    /**
     * Orders the entries newest key first, the order the chart reads back to front; running it
     * again changes nothing.
     */
    public void prepare() {
        Collections.sort(entries, new Comparator<Entry<T>>() {
            @Override
            public int compare(Entry<T> a, Entry<T> b) {
                // Comparing b with a puts the greatest key first. Keys of the same width, such as
                // year-month-day times, compare in time order. Equal keys keep their order,
                // because Collections.sort is stable.
                return b.key.compareTo(a.key);
            }
        });
    }
}
