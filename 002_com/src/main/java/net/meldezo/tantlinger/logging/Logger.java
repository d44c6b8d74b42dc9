package net.meldezo.tantlinger.logging;

/**
 * A named logger of the editor, handing on to java.util.logging.
 */
public final class Logger {

    private final java.util.logging.Logger logger;

    private Logger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
