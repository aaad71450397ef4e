package oracle.olap.awm.util;

import java.util.ResourceBundle;

public class ResourceUtils
{
    /**
     * The program's text for a key of oracle/olap/awm/util/Resources.properties.
     */
    public static String getString(String key)
    {
        return ResourceBundle.getBundle("oracle.olap.awm.util.Resources").getString(key);
    }
}
