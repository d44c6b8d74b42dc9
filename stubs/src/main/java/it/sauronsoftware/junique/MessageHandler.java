// Stand-in for JUnique (it.sauronsoftware.junique), which no registry serves: receives the
// messages that later launches send to the instance holding the lock.
package it.sauronsoftware.junique;

public interface MessageHandler {
	String handle(String message);
}
