package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.util.Preferences;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Hashtable;

/** An argument of a function, used by the functionpanel class to store
 * arguments.  In order to generate the proper MATLAB code for calling
 * functions, this class studies and reformats the user data.
 */
public class Argument {

  // Some function arguments act as an input, output or both and are 
  // stored in the argument section.
  public static final int kInput =     1;
  /**
   * Input and output control types are stored in the argument section, and isOutput tests only for
   * kOutput.
   */
  public static final int kOutput =    2;
  public static final int kRing =      3;
  public static final int kBinary =    4;
  public static final int kSlide =     5;
  public static final int kReturnValue = 6;

  public static final int kGlobal =    7;
  public static final int kMessage =   8;

  /**
   * Ring sub-types are held in ringType. createProperty takes a min/max range from any ring that
   * is not kEnumRing.
   */
  public static final int kEnumRing =   1;
  public static final int kIntegerRing = 2;
  public static final int kDoubleRing =  3;
  
  private String name;
  private int controlType;
  private String dataTypeName;
  private int position;

  // Ring specific
  private int ringType;
  private double increment;
  private double minValue;
  private double maxValue;

  // useful for boolean values
  private double defaultNumericValue;

  // Ring specific (enum)
  private Hashtable<Object, Object> enums;

  /** Create an argument */
  public Argument (String argName, int type, String dataTypeName) {
    setName(argName);
    setType(type);
    // Only struct type names keep their case, so getMATLABStructPointerType returns the struct
    // name as written. All other names are lowercased so the lowercase prefix and substring tests
    // below match.
    if (dataTypeName.indexOf("struct") == -1)
      this.dataTypeName = dataTypeName.toLowerCase();
    else
      this.dataTypeName = dataTypeName;
    // Starts empty rather than null. setEnums replaces the whole table.
    enums = new Hashtable<Object, Object>();
    increment = 0;
    minValue = 0;
    maxValue = 0;
    defaultNumericValue = 0;
  }
  
  /** Return the argument type. */
  public int getType () {
    return controlType;
  }

  /** Set the argument type */
  private void setType(int controlType) {
    this.controlType = controlType;
  }
  
  /** Return the arguments name. */
  public String getName() {
    if (name == null)
      return "x"; // Probably a return value, doesn't use the name generally.
    // Non-word characters are stripped and a leading digit gets an "x" prefix, e.g. "2 chan-A"
    // becomes "x2chanA". A null name or one that strips to nothing yields "x".
    String value = name.trim().replaceAll("\\W+","");
    if (value.length() > 0) {
      if (Character.isDigit (value.charAt(0))) {
        value = "x" + value;
      }
      return value;
    } else {
      return "x"; // common argument name use, return value.
    }
  }

  /** Set the arguments name. */
  public void setName(String argName) {
    argName = TMStringUtil.strrep(argName, " ", "");
    argName = TMStringUtil.strrep(argName, "-", "");
    argName = TMStringUtil.strrep(argName, "(", "");
    argName = TMStringUtil.strrep(argName, ")", "");
    argName = TMStringUtil.strrep(argName, "[", "");
    argName = TMStringUtil.strrep(argName, "]", "");
    // Names that are still not valid MATLAB variable names after removing spaces, dashes and
    // brackets get a "temp" prefix.
    if (!TMStringUtil.isvarname(argName))
      argName = "temp" + argName;
    // Over-long names are truncated so they stay under MATLAB's name length limit.
    if (argName.length() > Matlab.getNameLengthMax()) {
      argName = argName.substring(0, Matlab.getNameLengthMax()-1);
    }
    name = argName;
  }
  
  /** Return the arguments position relative to the function call. */
  public int getPosition () {
    return position;
  }

  /** Set the arguments position relative to the function call. */
  public void setPosition (int position) {
    this.position = position;
  }

  /** Return the arguments data type. */
  public String getDataType() {
    return dataTypeName;
  }

  /** Get ring type. */
  public int getRingType() {
    return ringType;
  }

  /** Set ring type. */
  public void setRingType (int ringType) {
    this.ringType = ringType;
  }

  /** Get increment (for control type). */
  public double getIncrement() {
    return increment;
  }

  /** Set increment (for control type). */
  public void setIncrement(double increment) {
    this.increment = increment;
  }

  /** Get min value (for control type). */
  public double getMinValue () {
    return minValue;
  }

  /** Set min value (for control type). */
  public void setMinValue(double minValue) {
    this.minValue = minValue;
  }

  /** Get max (for control type). */
  public double getMaxValue() {
    return maxValue;
  }

  /** Set max (for control type). */
  public void setMaxValue (double maxValue) {
    this.maxValue = maxValue;
  }
  
  /** Get default numberic value.  Used for Boolean (sets default numerical value instead of text). */
  public double getDefaultNumericValue() {
    return defaultNumericValue;
  }
  
  /** Set the default value.  Used for Boolean. */
  public void setDefaultNumericValue (double defaultNumericValue) {
    this.defaultNumericValue = defaultNumericValue;
  }

  /** Get array of enum values (for control type). */
  public Hashtable<Object,Object> getEnums() {
    return enums;
  }

  /** Set array of enum values (for control type). */
  public void setEnums (Hashtable<Object,Object> enums) {
    this.enums = enums;
  }
  
  /** Determine if the argument is a reference or qualified by an [].  This 
   * is only potentially accurate if the data types were correctly entered in
   * the panel.
   * 
   * An output control type causes an override and a reference will be returned.
   */
  public boolean isReference() {

    // Cannot simply say (contains []) because you can have a viaString
    // which doesn't have a [].  So special case to check if it is an array.
    if (dataTypeName.startsWith("vip"))
      return true;
    else if (dataTypeName.startsWith("viattr"))
      return false;
    else if (dataTypeName.startsWith("via"))
      return true;
    else if (dataTypeName.endsWith("[]"))
      return true;
    else if (dataTypeName.equalsIgnoreCase("virsrc"))
      return true;
    else {
      // Plain scalar types reach here. An output argument is still reported as a reference so its
      // value can be passed back.
      if (isOutput())
        return true;
      return false;
    }
  }
  
  /** Determine if the argument is an array or not.  The difference
   * between this and isReference is that strings are not considered arrays, but
   * passed as reference.  In MATLAB, this makes a big difference in the call
   * statement.
   */
  public boolean isArray() {
    // "viattr" must be tested before "via", because attribute types also start with "via" but are
    // not arrays.
    if (dataTypeName.startsWith("viattr"))
      return false;
    else if (dataTypeName.startsWith("via"))
      return true;
    else if (dataTypeName.endsWith("[]"))
      return true;
    else
      return false;
  }

  /** return true if this is a boolean type  */
  public boolean isBoolean () {
    if (dataTypeName.startsWith("viboolean"))
      return true;
    else if (dataTypeName.equalsIgnoreCase("vipboolean"))
      return true;
    else if (dataTypeName.equalsIgnoreCase("viaboolean"))
      return true;
    return false;
  }
  
  /** return true if this is a string only type */
  public boolean isString() {
    // Matches are exact against the lowercased name. Any name containing "rsrc", such as "virsrc",
    // counts as a string.
    if (dataTypeName.equals ("viconststring"))
      return true;
    else if (dataTypeName.equals("vistring"))
      return true;
    else if (dataTypeName.equals("vipchar"))
      return true;
    else if (dataTypeName.equals("viachar"))
      return true;
    else if ((dataTypeName.startsWith("vichar")) && (dataTypeName.endsWith("[]")))
      return true;
    else if (dataTypeName.indexOf ("rsrc") != -1)
      return true;
    return false;
  }
  
  /** Determine if the argument is an output of the function.  The primary
   * reason for this function is for result handling where we need to create
   * pointers and return the argument cell array of the values.
   */
  public boolean isOutput() {
    if (controlType == kOutput)
      return true;
    return false;
  }
  
  /** If the argument is an instrument session reference. */
  public boolean isSession() {
    if (dataTypeName.equalsIgnoreCase("visession"))
      return true;
    return false;
  }
  
  /** Determine if this is the return status type.  */
  public boolean isStatus() {
    // equalsIgnoreCase is needed because the stored name is lowercased and will never equal
    // "viStatus" exactly.
    if (dataTypeName.equalsIgnoreCase("viStatus"))
      return true;
    return false;
  }

  /** Return the matlab pointer type. 
   * @return the matlab pointer type.
   */
  public String getMATLABPointerType() {

    // viattr is also non-reference
    if (isReference() == false)
      return "notref";

    // ViByte		8-bit unsigned data (determine by signed keyword)
    if (dataTypeName.indexOf("byte") != -1)
      return "uint8Ptr";
    else if (dataTypeName.indexOf("buf") != -1)
      return "uint8Ptr";
    else if (dataTypeName.indexOf("uint8") != -1)
      return "uint8Ptr";
    else if (dataTypeName.indexOf("int8") != -1)
      return "int8Ptr";

    // ViUInt16		16-bit unsigned data (determine by signed keyword)
    else if (dataTypeName.indexOf("uint16") != -1)
      return "uint16Ptr";
    else if (dataTypeName.indexOf("int16") != -1)
      return "int16Ptr";

    // ViUInt32		32-bit unsigned data (determine by signed keyword)
    else if (dataTypeName.indexOf("uint32") != -1)
      return "uint32Ptr";
    else if (dataTypeName.indexOf("int32") != -1)
      return "int32Ptr";

    // viInt64       64-bit signed data(signed by default)
    else if (dataTypeName.indexOf("uint64") != -1)
      return "uint64Ptr";
    else if (dataTypeName.indexOf("int64") != -1) 
      return "int64Ptr";

    // ViReal32		32-bit floating-point data
    else if (dataTypeName.indexOf("real32") != -1)
      return "singlePtr";

    // ViReal64		64-bit floating-point data
    else if (dataTypeName.indexOf("real64") != -1)
      return "doublePtr";

    // special cases, not proper pointer types
    else if (dataTypeName.indexOf("boolean") != -1)
      return "uint16Ptr";
    else if (dataTypeName.indexOf("object") != -1)
      return "uint32Ptr";
    else if (dataTypeName.indexOf("session") != -1)
      return "uint32Ptr";
    else if (dataTypeName.indexOf("status") != -1) // assuming it is actually a viStatus (ViInt32)
      return "int32Ptr";
    else if (dataTypeName.indexOf("version") != -1)
      return "uint32Ptr";
    else if (dataTypeName.indexOf("addr") != -1) // unknown type
      return "voidPtr";
    else {
      // Reached only when no numeric or special name matched above. Order matters there: "uint8"
      // also contains "int8", so each unsigned test comes before its signed one.
      if (isString()) {
        return "int8Ptr";
      } else {
        // this should not occur if the parse correctly discovered all types
        if (Preferences.log_vxipnp)
          System.out.println("Failed to locate appropriate pointer type for "+dataTypeName+".");
        // An unmatched type returns its own data type name rather than a pointer type.
        return dataTypeName;
      }
    }
  }
  /**
   * Any type name containing "struct" counts, and such names keep their original case.
   */
  public boolean isStruct() {
      if (dataTypeName.indexOf("struct") !=-1)
          return true;
      return false;
  }
  
  public String getMATLABStructPointerType(){
      String structType = new String("unknowStruct");
      String split[] = dataTypeName.split(" ");
      // "struct Foo[]" gives "Foo". A single-word name gives "unknowStruct", and two spaces after
      // "struct" give an empty string.
      if (split.length > 1) structType = split[1].replaceAll("\\[\\]", "");
      return structType;
  }

}
