/*
 * Holds the product key and the regular expressions that ContentsmDao uses to pull a version
 * number and a bracketed release tag out of the opening text of a Contents.m file.
 */
package com.mathworks.product.dao.contentsm;

import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class ContentsmConstants
{
  private static final Logger logger = Logger.getLogger(ContentsmConstants.class.getName());

  public static final String MATLAB_KEY = "MATLAB";
  /**
   * this represents the version number portion of the full product raw string "Version #.##"
   */
  public static final Pattern VERSION_NUMBER = Pattern.compile("([0-9]+\\.[0-9]{0,2})");
  public static final Pattern EXTRACT_VERSION_NUMBER = Pattern.compile(".*[V|v]ersion (.*) \\(");
  /**
   * The pattern text of VERSION_NUMBER is inlined here, so group 1 captures the version digits and
   * group 2 captures everything after them.
   */
  public static final Pattern EXTRACT_RELEASE_RAW = Pattern.compile(".*[V|v]ersion " + VERSION_NUMBER + "(.*)");
  public static final Pattern RELEASE = Pattern.compile("\\(R20[0-9]{2}[a|b].*\\)");

  private ContentsmConstants()
  {
  }
}
