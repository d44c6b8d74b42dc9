package com.jalbetor.apps.smartexaminer.manager;

public enum ClientState
{

	/*
	 * All the possible client states.
	 */
	DISCONNECTED, CONNECTED, READY, RUNNING, FINISHED;

	/**
	 * Returns a {@link ClientState} with the given name. The name is case
	 * insensitive.
	 * 
	 *@param name  The name of the {@link ClientState} to return.
	 *@return  The {@link ClientState} whose name matches the specified
	 *argument.
	 */
	public static ClientState fromName(final String name)
	{
		// Matching ignores case. A null or unknown name gives null rather than an exception.
		if(name == null) return null;
		ClientState[] v = values();
		for(ClientState k : v)
		{
			if(k.name().equalsIgnoreCase(name)) return k;
		}
		return null;
	}
}
