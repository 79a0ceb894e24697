/*
 * Fixes BaseEntryList to DataEntry elements and passes the capacity unchanged to the superclass.
 */
package unnamed;

public class IntSizedList extends BaseEntryList<DataEntry>
{
	public IntSizedList(int capacity) {
		super(capacity);
	}

}
