/*
 * Collects every observed change argument into a lazily created list that subclasses read through
 * getChanged().
 */
package ValvoRia;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 관측한 변경들을 리스트에 모아 두는 관찰자이다.
 */
public class RoleObserver implements Observer {
	private List changed;

	/**
	 * Returns null before any update.
	 */
	public List getChanged() {
		return changed;
	}
	
	public void update(Observable o, Object arg) {
		update(arg);
	}

	public void update(Object arg) {
		if (changed == null) {
			changed = new ArrayList(1);
		}
		changed.add(arg);
	}
}
