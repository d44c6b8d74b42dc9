// Stand-in for JUnique (it.sauronsoftware.junique), which no registry serves: thrown when
// another process (or this one) already holds the lock of an id.
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {
	public AlreadyLockedException(String id) {
		super("Already locked: " + id);
	}
}
