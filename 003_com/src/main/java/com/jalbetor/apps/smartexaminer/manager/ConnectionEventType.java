package com.jalbetor.apps.smartexaminer.manager;

public enum ConnectionEventType {
    /**
     * These codes are written to connection_log, and fromCode maps them back. Changing a number
     * changes the meaning of rows already stored.
     */
    CONNECTION(1), DISCONNECTION(2), EXAM_ENDED(3), MULTIPLE_CONNECTION(4), NO_APPROVAL(5);
    
    private int code;
    
    ConnectionEventType(int code){
        this.code = code;
    }
    
    /**
     * Returns the event code for this connection event enum
     * @return the integer event code for this connection event
     */
    public final int getCode(){
        return code;
    }
    
    /**
     * Maps the specified connection event code to its corresponding
     * enum ConnectionEventType.
     * @param code the numerical code value
     * @return the corresponding event type for the specified event id
     * or <code>null</code> if no such <code>ConnectionEventType</code>
     * exists.
     */
    public static ConnectionEventType fromCode(int code){
        // Linear search over the constants. An unknown code returns null, so callers must check
        // for it.
        for(ConnectionEventType connectionEventType: values()){
            if(connectionEventType.code == code){
                return connectionEventType;
            }
        }
        
        return null;
    }
    
    @Override
    public final String toString(){
        // Every underscore is replaced. For example EXAM_ENDED becomes "EXAM ENDED" and
        // NO_APPROVAL becomes "NO APPROVAL".
        return super.toString().replace("_", " ");
    }
}
