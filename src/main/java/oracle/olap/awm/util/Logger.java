package oracle.olap.awm.util;

/**
 * The program's log: java.util.logging's logger "oracle.olap.awm", which writes to standard error
 * unless the logging settings send it elsewhere.
 */
public class Logger
{
    public static void logError(String where, Exception e)
    {
        LOG.log(java.util.logging.Level.SEVERE, where, e);
    }

    public static void logInfo(String message)
    {
        LOG.info(message);
    }

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("oracle.olap.awm");
}
