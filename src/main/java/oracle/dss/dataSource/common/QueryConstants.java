package oracle.dss.dataSource.common;

/**
 * Interface <code>QueryConstants</code> defines common query properties and values.
 */
public interface QueryConstants
{
    /**
     * Default flag that indicates whether divide by zero is allowed.
     */
    public static final boolean DEFAULT_ALLOW_DIVIDE_BY_ZERO = true;

    /**
     * Default flag that indicates whether the <code>AWCalcFactory</code> is used.
     */
    public static final boolean DEFAULT_USE_AW_CALC_FACTORY = false;

    /**
     * Default flag that indicates whether NA values are suppressed locally.
     */
    public static final boolean DEFAULT_SUPPRESS_NA_LOCALLY = true;

    /**
     * Name of the property for step defaults.
    */
  public static String PROPERTY_STEP_DEFAULTS = "StepDefaults";

    /**
     * Name of the property that indicates whether dimension level calculations are supported.
    */
  public static String PROPERTY_DIMENSIONCALCS_SUPPORTED = "DimensionCalcsSupported";

    /**
     * Name of the property that indicates whether to use AWCalcFactory.
     */
  public static String PROPERTY_USE_AW_CALC_FACTORY = "UseAWCalcFactory";

    /**
     * Name of the property that indicates whether NA values are suppressed locally.
     */
  public static String PROPERTY_SUPPRESS_NA_LOCALLY = "LocalNASuppression";
}
