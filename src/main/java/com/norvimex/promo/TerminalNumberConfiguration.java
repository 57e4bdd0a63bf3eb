package com.norvimex.promo;

import java.lang.reflect.Method;

/**
 * A class with static methods used to resolve the terminal number of the system
 * as well as any other similar environmental parameters.
 */

public final class TerminalNumberConfiguration
{
  /**
   * The System Property, which will hold the POS terminal number, is defined in
   * this variable.
   */
  public static final String SYSTEM_VARIABLE_POS_TERMINAL_NUMBER = "POS.TERMINAL_NUMBER";
  /**
   * The System Property, which will hold the store number, is defined in this
   * variable.
   */
  public static final String SYSTEM_VARIABLE_STORE_NUMBER = "STORE_NUMBER";
  /**
   * A default value returned in case the terminal number cannot be obtained from
   * any source.
   */
  private static final String DEFAULT_UNKNOWN_TERMINAL_NUMBER = "1000";
  /**
   * A default value returned in case the store number cannot be obtained from
   * any source.
   */
  private static final String DEFAULT_UNKNOWN_STORE_NUMBER = "1000"; 

  /**
   * A private constructor to disable object instantiation.
   */
  private TerminalNumberConfiguration()
  {
    // Nothing to do here.
  }

  /**
   * Attempts to obtain the terminal number from the operating system using the
   * TAS APIs.
   * 
   * @return the terminal number either as it has been configured in the
   *         operating system or null, in the case that there was an error
   *         obtaining this information.
   */
  private static String getTerminalNumberFromTAS()
  {
    String number = null;
    try
    {
      // Loaded by name through reflection so the class is needed only at run time; where it is
      // missing the exception is caught and null returned.
      Class tas = Class.forName("com.ibm.OS4690.TerminalApplicationServices");
      // A null parameter array means no parameters; the static method is invoked with the class as
      // an ignored receiver.
      Method getTSD = tas.getMethod("getTerminalStatus", null);
      Object terminalData = getTSD.invoke(tas, null);
      Method numberGetter = terminalData.getClass().getMethod("getTerminalNumber");
      // A non-String result throws ClassCastException, which is caught and yields null.
      number = (String) numberGetter.invoke(terminalData);
    }
    catch (Exception e)
    {
      // Uses System.err because this runs before configureLogger sets up log4j.
      System.err.println("Couldn't obtain TerminalStatus services:" + e.getMessage());
    }
    return number;
  }
  
  /**
   * Method for obtaining the terminal number from the system. First, we ask if
   * there is a value for that setting in the OS; if this is not found, we get a
   * default value out of this class, which is there to prevent the system from
   * crashing.
   * 
   * @return a String containing the terminal number obtained from the OS or a
   *         default value.
   */
  private static String findTerminalNumber()
  {
    // Never returns null: an unavailable terminal service gives the default "1000".
    String terminalNumber = getTerminalNumberFromTAS();
    if (terminalNumber == null)
    {
      terminalNumber = DEFAULT_UNKNOWN_TERMINAL_NUMBER;
    }
    return terminalNumber;    
  }
  
  /**
   * Method for obtaining the store number from the system. A default value out
   * of this class is used, which is there to prevent the system from crashing.
   * 
   * @return a String containing the default store number.
   */
  private static String findStoreNumber()
  {
    // No store source is queried, so this always returns the default "1000".
    String storeNumber = null; 
    if (storeNumber == null)
    {
      storeNumber = DEFAULT_UNKNOWN_STORE_NUMBER;
    }
    return storeNumber;
  }

  /**
   * Sets the system property for the terminal number to either the specified
   * terminal number from the command line or the terminal number discovered
   * using the policies described in {@link #findTerminalNumber()}.
   * 
   * @param terminalNumber a String containing the terminal number as it was
   *          obtained from the command line of the engine, null if not set.
   */
  public static void setPosTerminalNumber(String terminalNumber)
  {
    // Any non-null value, including an empty string, is stored as given without checks.
    if (terminalNumber != null)
    {
      System.setProperty(SYSTEM_VARIABLE_POS_TERMINAL_NUMBER, terminalNumber);
    }
    else
    {
      System.setProperty(SYSTEM_VARIABLE_POS_TERMINAL_NUMBER,
          findTerminalNumber());
    }
  }

  /**
   * Sets the system property for the store number to either the specified store
   * number from the command line or the store number discovered using the
   * policies described in {@link #findStoreNumber()}.
   * 
   * @param storeNumber a String containing the store number as it was obtained
   *          from the command line of the Promo, null if not set.
   */
  public static void setStoreNumber(String storeNumber)
  {
    // Same rule as the terminal number: an explicit value wins, otherwise the default is stored.
    if (storeNumber != null)
    {
      System.setProperty(SYSTEM_VARIABLE_STORE_NUMBER, storeNumber);
    }
    else
    {
      System.setProperty(SYSTEM_VARIABLE_STORE_NUMBER, findStoreNumber());
    }    
  }
}
