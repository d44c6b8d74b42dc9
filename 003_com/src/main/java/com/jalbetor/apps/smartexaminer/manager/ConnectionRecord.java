package com.jalbetor.apps.smartexaminer.manager;

/**
     * A connection record holding a code and a label describing the
     * connection event.
     */
    public final class ConnectionRecord{

        /**
         * The connection code of this record
         */
        private int code;

        /**
         * The connection label of this record
         * describing the connection event
         */
        private String label;


        /**
         * The constructor method for the <code>ConnectionRecord</code> class.
         * Only the code and the label are kept.
         */
        public ConnectionRecord(int code,
                                String label, long timestamp,
                                String message, int action){
            // Any int is accepted as the code. It is not checked against ConnectionEventType, and
            // a null label is kept as given.
            this.code = code;
            this.label = label;
        }

        /**
         * Returns the code unchanged. ConnectionEventType.fromCode maps it to an event type, or
         * null for an unknown code.
         */
        public final int getCode(){
            return code;
        }

        public final String getLabel(){
            return label;
        }
    }
