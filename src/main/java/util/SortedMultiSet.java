package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SortedMultiSet extends TreeMap {
	/**
	 * Each key keeps a list of values. Returns the new list for a first key, or null when
	 * appending.
	 */
	public Object put(Object key, Object value){
		Object get = get(key);
		if (get==null){
			List l = new ArrayList();
			l.add(value);
			super.put(key,l);
			return l;
		} else {    
			((List)get).add(value);
			return null;
		}
	}

	// iterates over all values, grouped by key, with the values of the
	// highest keys first.
	public Iterator iterator() {
		return toList().iterator();
	}

	public List toList() {
		// flatten the per-key lists, prepending each so later keys come first
		List list = new ArrayList();
		for(Iterator iter = values().iterator(); iter.hasNext(); )
			list.addAll(0, (List)iter.next());
		return list;
	}
}
