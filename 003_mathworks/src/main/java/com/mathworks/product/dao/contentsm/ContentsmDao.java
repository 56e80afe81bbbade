/*
 * Builds the list of installed products under a root directory that comes from a file-based
 * config. It reads toolbox/local/pathdef.m, keeps the paths listed between its ENTRIES markers,
 * and reads the first two lines of each path's Contents.m. Name, version, release and date are cut
 * out of that text, and the name is looked up in ProductIdentifier. A product is created only when
 * the lookup succeeds and all four strings are non-empty. Read errors are only logged at fine
 * level, so they produce empty or partial text rather than an exception.
 */
package com.mathworks.product.dao.contentsm;

import com.mathworks.product.AbstractProduct;
import com.mathworks.product.Product;
import com.mathworks.product.dao.ProductDao;
import com.mathworks.product.dao.config.DaoConfig;
import com.mathworks.product.dao.config.file.FileDaoConfig;
import com.mathworks.product.util.ProductIdentifier;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ContentsmDao implements ProductDao {
  private static final Logger log = Logger.getLogger(ContentsmDao.class.getName());

  /**
   * Root directory against which pathdef.m and every Contents.m path are resolved.
   */
  private String matlabRootPath = null;

  public ContentsmDao(DaoConfig daoConfig) {
    // The config must be a FileDaoConfig, otherwise the cast throws ClassCastException at
    // construction.
    matlabRootPath = ((FileDaoConfig) daoConfig).getPath();
  }

  @SuppressWarnings("nls")
  private static final String PATHDEF_M_PATH = "toolbox" + File.separator + "local";
  @SuppressWarnings("nls")
  private static final String PATHDEF_M = "pathdef.m";
  @SuppressWarnings("nls")
  private static final String CONTENTS_M = "Contents.m";

  @Override
  public Collection<Product> getInstalledProducts() {
    File matlabRootDir = new File(matlabRootPath);

    // Pathdef.m is the source for all paths in which some Contents.m may be present
    File pathfile = new File(matlabRootDir, PATHDEF_M_PATH + File.separator + PATHDEF_M);
    // Paths come back in file order with duplicates dropped; the set is empty if pathdef.m is
    // missing or has no ENTRIES block.
    Collection<String> paths = readPathdefm(pathfile);

    Collection<Product> prodColl = new ArrayList<Product>();
    for (String path : paths) {
      String productPath = path;

      // Normalize the path separators to those of the current platform
      if (File.separator.equalsIgnoreCase("/")) {// i.e. Unix
        productPath = path.replaceAll("\\\\", File.separator);
      }
      else // ...Windows
      {
        productPath = path.replaceAll("/", "\\\\");
      }

      StringBuffer contentsmPath = new StringBuffer(productPath).
          append(File.separator).append(CONTENTS_M);

      File contentsmFile = new File(matlabRootDir, contentsmPath.toString());
      // Empty when the Contents.m file is missing or unreadable, which later makes extractProduct
      // return null.
      String productStrSource = readFirstTwoLinesOfContentsm(contentsmFile);

      log.fine("raw product text from file '" + contentsmFile.getAbsolutePath() + "' :"
          + productStrSource);

      // Null means the entry was skipped; the reason is only logged.
      Product product = extractProduct(productStrSource, productPath);
      if (product != null) {
        prodColl.add(product);
        log.fine("added " + product);
      }
    }
    return prodColl;
  }

  /**
   * Parse the raw name, version and date and create a Product Entity.
   * 
   * @param productStrSource
   *          - The raw product string
   * @param productPath
   *          - should be a bundle/product path
   * @return the product, or null if it could not be fully identified
   */
  @SuppressWarnings("nls")
  private Product extractProduct(String productStrSource, String productPath) {
    String formattedName = null;
    ContentsmProduct prod = null;

    // Special Case for "MATLAB" in case Contents.m is removed or mangled for any reason
    boolean isMatlab = Pattern.compile("toolbox/matlab/general").matcher(productPath.replace("\\", "/"))
        .find();
    if (isMatlab) {
      formattedName = ContentsmConstants.MATLAB_KEY;
    }
    else {
      formattedName = extractName(productStrSource);
    }

    // Missing pieces differ: version comes back empty, release and name come back null, and date
    // is never null but may be empty.
    String version = extractVersion(productStrSource);
    String rawRelease = extractRelease(productStrSource);
    String date = extractDate(productStrSource);
    // The lookup ignores case and accepts a display name, flex name or base code.
    ProductIdentifier pid = ProductIdentifier.get(formattedName);

    if (pid == null) {
      log.fine(new StringBuilder("product not found in map '").append(formattedName).append("'\n").
          append("full: ").append(productPath).toString());
    }

    // Every field must be present and non-empty, so a Contents.m with a known name but no
    // bracketed release still yields no product.
    if (pid != null && date != null && rawRelease != null && version != null && formattedName != null
        && date.length() > 0 && rawRelease.length() > 0 && version.length() > 0
        && formattedName.length() > 0) {
      // The bit number comes from the identifier, while the stored name is the text as parsed, and
      // the release keeps its surrounding parentheses.
      prod = new ContentsmProduct(pid.getBitNum(), formattedName, version, rawRelease, date);
    }
    else {
      log.fine("did not add: " + pid + ", " + date + ", " + rawRelease + ", " + version + ", "
          + formattedName + " ");
    }

    return prod;
  }

  @SuppressWarnings("nls")
  private static String extractName(String productStrSource) {
    String parsedName = null;
    String tmp = productStrSource.trim();

    // The name is the text between the first two '%' signs; because the two lines are joined
    // without a separator, the second line's leading '%' ends the first line's name.
    int startIndex = tmp.indexOf('%');
    int endIndex = tmp.indexOf('%', startIndex + 1);
    if (startIndex > -1 && (endIndex >= startIndex)) {
      parsedName = tmp.substring(startIndex + 1, endIndex).trim();

      // Drops one trailing period, so "% Signal Processing Toolbox.% Version..." gives "Signal
      // Processing Toolbox".
      if (parsedName.length() > 0 && parsedName.endsWith(".")) {
        parsedName = parsedName.substring(0, parsedName.length() - 1);
      }
    }

    return parsedName;
  }

  private static String extractVersion(String productStrSource) {
    StringBuffer parsedVersion = new StringBuffer();

    // Both wildcards are greedy, so group 1 spans from the last "ersion " to the last " (" after
    // it; with no such bracket the result stays empty.
    Matcher m = ContentsmConstants.EXTRACT_VERSION_NUMBER.matcher(productStrSource);
    if (m.find()) {
      parsedVersion.append(m.group(1));
    }

    return parsedVersion.toString();
  }

  @SuppressWarnings("nls")
  private static String extractRelease(String productStrSource) {
    String parsedRelease = null;
    // Group 2 is whatever follows the version digits, for example " (R...)" plus any trailing
    // text.
    Matcher raw = ContentsmConstants.EXTRACT_RELEASE_RAW.matcher(productStrSource);
    if (raw.find()) {
      String raw_release = raw.group(2);
      // Keeps the first bracketed R20 tag ending in a or b, up to the last ')' in the remainder.
      Matcher m = ContentsmConstants.RELEASE.matcher(raw_release);
      if (m.find()) {
        parsedRelease = m.group(0);
      }
    }
    return parsedRelease;
  }

  @SuppressWarnings("nls")
  private static String extractDate(String productStrSource) {
    String tmp = productStrSource.trim();
    // The date is taken as the last space-separated token; with no space the whole text is used.
    String parsedDate = tmp.substring(tmp.lastIndexOf(' ') + 1);

    Pattern pattern = Pattern.compile("([0-3]?[0-9]{1})-([A-Za-z]{3})-([0-9]{4})");
    Matcher m = pattern.matcher(parsedDate);
    if (m.find()) {
      String day = m.group(1);
      String month = m.group(2);
      String year = m.group(3);
      // Normalises the day and the month so that a day of 5 becomes 05 and a month of JAN or jan
      // becomes Jan; tokens that don't match the pattern pass through unchanged.
      if (day.length() == 1) {
        day = '0' + day;
      }
      StringBuffer month_tmp = new StringBuffer(3).append(month.substring(0, 1).toUpperCase());
      month_tmp.append(month.substring(1).toLowerCase());
      month = month_tmp.toString();
      parsedDate = day + '-' + month + '-' + year;
    }

    // The parse only decides what gets logged; its result is not used.
    DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
    try {
      Date date = formatter.parse(parsedDate);
      log.fine("dateString parsed is " + formatter.format(date));
    }
    catch (ParseException e) {
      log.fine("Unable to parse '" + parsedDate + '\'');
    }

    // Returned even when it failed to parse, so only emptiness stops a product from being created.
    return parsedDate;
  }

  private static String readFirstTwoLinesOfContentsm(File file) {
    LineNumberReader reader = null;
    StringBuffer contentsAsStringBuffer = new StringBuffer();
    try {

      reader = new LineNumberReader(new FileReader(file));
      String lineRead;

      while ((lineRead = reader.readLine()) != null) {
        // After the third readLine the line number is 3, so at most two lines are kept.
        if (reader.getLineNumber() > 2) {
          log.fine("---");
          break;
        }
        // Lines are concatenated with no separator, which extractName relies on to close the name
        // at the next '%'.
        contentsAsStringBuffer.append(lineRead);
      }
    }
    catch (IOException e) {
      @SuppressWarnings("nls")
      String logThis = new StringBuilder().append("unable to readFirstTwoLinesOfContentsm ").
          append(CONTENTS_M).append(" for file '").append(file).append("' ").
          append("due to exception: ").append(e.getMessage()).toString();

      log.fine(logThis);
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException e) {
        }
      }
    }

    return contentsAsStringBuffer.toString();
  }

  /**
   * Reads the paths listed in the ENTRIES block of pathdef.m, e.g.
   * <pre>
   * %%% BEGIN ENTRIES %%%
   * '$toolbox/local/mdasserttests;',...
   * %%% END ENTRIES %%%
   * </pre>
   * Paths under toolbox/local and toolbox/matlab are skipped, except toolbox/matlab/general.
   */
  private static Collection<String> readPathdefm(File pathfile) {
    Collection<String> paths = new LinkedHashSet<String>();

    LineNumberReader reader = null;
    // Group 1 is everything from the first quote up to the last ':' or ';' on the line that is
    // followed by "',".
    Pattern p = Pattern.compile("'(.*)(:|;)',");// matches: mixed '/xyz:' '\\xyz;'
    // Tested against a slash-normalised copy, so toolbox\local\x and toolbox/local/x are treated
    // alike.
    Pattern exclude_local = Pattern.compile("toolbox/(local|matlab)(;|/).*");
    Pattern general = Pattern.compile("toolbox/matlab/general");
    int invalid_paths_count = 0;
    try {
      reader = new LineNumberReader(new FileReader(pathfile));
      String lineRead;
      boolean in_entries = false;

      while ((lineRead = reader.readLine()) != null) {
        String txt = lineRead;
        Matcher m;
        txt = txt.trim();

        // Lines before the BEGIN marker are ignored and reading stops at the END marker; with no
        // BEGIN marker the result is empty.
        if (txt.equalsIgnoreCase("%%% BEGIN ENTRIES %%%")) {
          in_entries = true;
          continue;
        }
        else if (txt.equalsIgnoreCase("%%% END ENTRIES %%%")) {// no need to go beyond here
          break;
        }

        if (in_entries) {
          m = p.matcher(txt);

          while (m.find()) {
            String found = m.group(1);
            // Only the $toolbox prefix is rewritten; the stored path keeps its original
            // separators, which getInstalledProducts normalises later.
            found = found.replace("$toolbox", "toolbox");
            String desired_string = found;
            desired_string = desired_string.replace("\\", "/");
            Matcher n = exclude_local.matcher(desired_string);
            // toolbox/matlab/general is kept even though it falls under the excluded
            // toolbox/matlab tree, and extractProduct later recognises it as MATLAB.
            if (!general.matcher(desired_string).find() && n.find()) {
              log.fine("undesirable path '" + found + "' not added to the collection");
              invalid_paths_count++;
            }
            else {
              paths.add(found);
              log.fine("add path '" + found + "' to collections of paths to "
                  + "search for Contents.m");
            }
          }
        }
      }
    }
    catch (IOException e) {
      log.fine("unable to readFirstTwoLinesOfContentsm '" + PATHDEF_M + "' due to exception: "
          + e.getMessage());
    }
    finally {
      if (reader != null) {
        try {
          reader.close();
        }
        catch (IOException e) {
        }
      }
    }

    log.fine("invalid path total: " + invalid_paths_count);
    return paths;
  }

  /**
   * An immutable value built only by extractProduct once every field has passed the non-empty
   * check.
   */
  private final class ContentsmProduct extends AbstractProduct {
    private final Integer bitNumber;
    private final String name;
    private final String version;
    private final String release;
    private final String date;

    private ContentsmProduct(int bitNum, String name, String version, String release, String date) {
      this.bitNumber = bitNum;
      this.name = name;
      this.version = version;
      this.release = release;
      this.date = date;
    }

    @Override
    public Integer getBitNumber() {
      return bitNumber;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public String getVersion() {
      return version;
    }

    @Override
    public String getRelease() {
      return release;
    }

    @Override
    public String getDate() {
      return date;
    }

    @Override
    public String toString() {
      return name;
    }
  }
}
