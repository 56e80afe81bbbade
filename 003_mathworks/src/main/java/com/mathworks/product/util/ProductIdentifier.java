/*
 * Enumerates known products, each with a bit number, display name, flex name and base code.
 * Lookups by any of those strings, or by bit number, go through a ProductIdentifierMap that the
 * static block builds from all constants once the enum is initialised. ContentsmDao uses the
 * string lookup to turn a name parsed from Contents.m into a bit number, and a miss there means
 * the product is skipped.
 */
package com.mathworks.product.util;

/**
 * Product identifying info: bit number, name, flex name and base code
 * 
 */
public enum ProductIdentifier
{
  /**
   * Constructor arguments are, in order: bit number, display name, flex name and base code. No two
   * constants shown share a bit number, so the lookup by number is one-to-one.
   */
  AEROSPACE_TOOLBOX(108, "Aerospace Toolbox", "Aerospace_Toolbox", "AT"),
  AEROSPACE_BLOCKSET(70, "Aerospace Blockset", "Aerospace_Blockset", "AE"),
  BIOINFORMATICS_TOOLBOX(83, "Bioinformatics Toolbox", "Bioinformatics_Toolbox", "BI"),
  COMMUNICATION_TOOLBOX(36, "Communications System Toolbox", "Communication_Toolbox", "CM"),
  COMPILER(28, "MATLAB Compiler", "Compiler", "CO"),
  CONTROL_TOOLBOX(3, "Control System Toolbox", "Control_Toolbox", "CT"),
  CURVE_FITTING_TOOLBOX(60, "Curve Fitting Toolbox", "Curve_Fitting_Toolbox", "CF"),
  DATA_ACQ_TOOLBOX(47, "Data Acquisition Toolbox", "Data_Acq_Toolbox", "DA"),
  DATABASE_TOOLBOX(41, "Database Toolbox", "Database_Toolbox", "DB"),
  DATAFEED_TOOLBOX(50, "Datafeed Toolbox", "Datafeed_Toolbox", "DF"),
  DISTRIB_COMPUTING_TOOLBOX(80, "Parallel Computing Toolbox", "Distrib_Computing_Toolbox", "DM"),
  MATLAB_DISTRIB_COMP_ENGINE(94, "MATLAB Distributed Computing Server", "MATLAB_Distrib_Comp_Engine", "DW"),
  QUAL_KIT_DO(129, "DO Qualification Kit", "Qual_Kit_DO", "DO"),
  MATLAB_BUILDER_FOR_DOT_NET(106, "MATLAB Builder NE", "MATLAB_Builder_for_dot_Net", "MN"),
  /**
   * The constant name, display name and flex name can differ widely; here "DSP System Toolbox",
   * "Signal_Blocks" and "DS" all resolve to this constant.
   */
  SIGNAL_BLOCKS(24, "DSP System Toolbox", "Signal_Blocks", "DS"),
  RTW_EMBEDDED_CODER(65, "Embedded Coder", "RTW_Embedded_Coder", "EC"),
  ECONOMETRICS_TOOLBOX(125, "Econometrics Toolbox", "Econometrics_Toolbox", "ET"),
  EDA_SIMULATOR_LINK(132, "HDL Verifier", "EDA_Simulator_Link", "ES"),
  XPC_EMBEDDED_OPTION(63, "xPC Target Embedded Option", "XPC_Embedded_Option", "XE"),
  EXCEL_LINK(9, "Spreadsheet Link EX", "Excel_Link", "EL"),
  FINANCIAL_TOOLBOX(30, "Financial Toolbox", "Financial_Toolbox", "FI"),
  FIN_INSTRUMENTS_TOOLBOX(136, "Financial Instruments Toolbox", "Fin_Instruments_Toolbox", "IT"),
  FIXED_POINT_TOOLBOX(91, "Fixed-Point Designer", "Fixed_Point_Toolbox", "PO"),
  FUZZY_TOOLBOX(23, "Fuzzy Logic Toolbox", "Fuzzy_Toolbox", "FL"),
  DIAL_AND_GAUGE_BLOCKS(46, "Gauges Blockset", "Dial_and_Gauge_Blocks", "DG"),
  GADS_TOOLBOX(90, "Global Optimization Toolbox", "GADS_Toolbox", "GD"),
  SIMULINK_HDL_CODER(101, "HDL Coder", "Simulink_HDL_Coder", "HD"),
  FILTER_DESIGN_HDL_CODER(88, "Filter Design HDL Coder", "Filter_Design_HDL_Coder", "FH"),
  IDENTIFICATION_TOOLBOX(4, "System Identification Toolbox", "Identification_Toolbox", "ID"),
  CERT_KIT_IEC(128, "IEC Certification Kit", "Cert_Kit_IEC", "IE"),
  IMAGE_TOOLBOX(17, "Image Processing Toolbox", "Image_Toolbox", "IP"),
  IMAGE_ACQUISITION_TOOLBOX(78, "Image Acquisition Toolbox", "Image_Acquisition_Toolbox", "IA"),
  INSTR_CONTROL_TOOLBOX(62, "Instrument Control Toolbox", "Instr_Control_Toolbox", "IC"),
  MATLAB_BUILDER_FOR_JAVA(97, "MATLAB Builder JA", "MATLAB_Builder_for_Java", "MJ"),
  MAP_TOOLBOX(11, "Mapping Toolbox", "MAP_Toolbox", "MG"),
  /**
   * ContentsmDao forces the name MATLAB for the toolbox/matlab/general path, and that name
   * resolves to this constant with bit number 1.
   */
  MATLAB(1, "MATLAB", "MATLAB", "ML"),
  MATLAB_CODER(135, "MATLAB Coder", "MATLAB_Coder", "ME"),
  MATLAB_EXCEL_BUILDER(67, "MATLAB Builder EX", "MATLAB_Excel_Builder", "EB"),
  MBC_TOOLBOX(68, "Model-Based Calibration Toolbox", "MBC_Toolbox", "MB"),
  MPC_TOOLBOX(22, "Model Predictive Control Toolbox", "MPC_Toolbox", "MP"),
  MATLAB_PRODUCTION_SERVER(126, "MATLAB Production Server", "MATLAB_Production_Server", "PR"),
  NEURAL_NETWORK_TOOLBOX(12, "Neural Network Toolbox", "Neural_Network_Toolbox", "NN"),
  OPC_TOOLBOX(89, "OPC Toolbox", "OPC_Toolbox", "OT"),
  OPTIMIZATION_TOOLBOX(6, "Optimization Toolbox", "Optimization_Toolbox", "OP"),
  PDE_TOOLBOX(31, "Partial Differential Equation Toolbox", "PDE_Toolbox", "PD"),
  PHASED_ARRAY_SYSTEM_TOOLBOX(112, "Phased Array System Toolbox", "Phased_Array_System_Toolbox", "AR"),
  SIMULINK_PLC_CODER(133, "Simulink PLC Coder", "Simulink_PLC_Coder", "PL"),
  RF_TOOLBOX(86, "RF Toolbox", "RF_Toolbox", "RF"),
  ROBUST_TOOLBOX(5, "Robust Control Toolbox", "Robust_Toolbox", "RC"),
  MATLAB_REPORT_GEN(44, "MATLAB Report Generator", "MATLAB_Report_Gen", "MR"),
  SIMULINK_REPORT_GEN(45, "Simulink Report Generator", "SIMULINK_Report_Gen", "SR"),
  REAL_TIME_WORKSHOP(14, "Simulink Coder", "Real-Time_Workshop", "RT"),// Simulink Coder
  REAL_TIME_WIN_TARGET(48, "Real-Time Windows Target", "Real-Time_Win_Target", "WT"),

  SIGNAL_TOOLBOX(8, "Signal Processing Toolbox", "Signal_Toolbox", "SG"),

  SIMBIOLOGY(103, "SimBiology", "SimBiology", "SB"),
  SIMDRIVELINE(95, "SimDriveline", "SimDriveline", "LD"),
  SIMELECTRONICS(122, "SimElectronics", "SimElectronics", "SN"),
  SIMEVENTS(100, "SimEvents", "SimEvents", "SE"),
  SIMHYDRAULICS(105, "SimHydraulics", "SimHydraulics", "SH"),
  SIMMECHANICS(64, "SimMechanics", "SimMechanics", "MS"),
  POWER_SYSTEM_BLOCKS(40, "SimPowerSystems", "Power_System_Blocks", "PS"),
  RF_BLOCKSET(87, "SimRF", "RF_Blockset", "RB"),
  SIMSCAPE(104, "Simscape", "Simscape", "SS"),
  SIMULINK(2, "Simulink", "SIMULINK", "SL"),

  VIRTUAL_REALITY_TOOLBOX(66, "Simulink 3D Animation", "Virtual_Reality_Toolbox", "VR"),// 3D Animation
  SIMULINK_CODE_INSPECTOR(134, "Simulink Code Inspector", "Simulink_Code_Inspector", "CI"),
  SIMULINK_CONTROL_DESIGN(85, "Simulink Control Design", "Simulink_Control_Design", "SD"),
  SIMULINK_DESIGN_OPTIM(127, "Simulink Design Optimization", "Simulink_Design_Optim", "SO"),
  SIMULINK_DESIGN_VERIFIER(110, "Simulink Design Verifier", "Simulink_Design_Verifier", "DV"),
  SL_VERIFICATION_VALIDATION(93, "Simulink Verification and Validation", "SL_Verification_Validation", "VV"),
  STATEFLOW(38, "Stateflow", "Stateflow", "SF"),
  STATISTICS_TOOLBOX(19, "Statistics Toolbox", "Statistics_Toolbox", "ST"),
  SYMBOLIC_TOOLBOX(15, "Symbolic Math Toolbox", "Symbolic_Toolbox", "SM"),
  SYSTEMTEST(77, "SystemTest", "SystemTest", "SY"),
  TRADING_TOOLBOX(137, "Trading Toolbox", "Trading_Toolbox", "TR"),
  VIDEO_AND_IMAGE_BLOCKSET(96, "Computer Vision System Toolbox", "Video_and_Image_Blockset", "VP"),
  VEHICLE_NETWORK_TOOLBOX(124, "Vehicle Network Toolbox", "Vehicle_Network_Toolbox", "VN"),
  WAVELET_TOOLBOX(35, "Wavelet Toolbox", "Wavelet_Toolbox", "WA"),
  XPC_TARGET(56, "xPC Target", "XPC_Target", "XP");

  /**
   * Set once by the constructor and never changed.
   */
  private final int bitNum;
  private final String name;
  private final String flexName;
  private final String baseCode;

  ProductIdentifier(int bitNum, String name, String flexName, String baseCode)
  {
    this.bitNum = bitNum;
    this.name = name;
    this.flexName = flexName;
    this.baseCode = baseCode;
  }

  /**
   * For example 3 for Control System Toolbox
   */
  public int getBitNum()
  {
    return bitNum;
  }

  /**
   * For example Control System Toolbox
   */
  public String getName()
  {
    return name;
  }

  /**
   * For example Control_Toolbox
   */
  public String getFlexName()
  {
    return flexName;
  }

  /**
   * Activation code base value. For example CT
   */
  public String getBaseCode()
  {
    return baseCode;
  }

  @Override
  public String toString()
  {
    // Returns the display name, not the constant name, so the result of logging or concatenating a
    // constant reads as the product title.
    return name;
  }

  /**
   * Find ProductIdentifier from flexname name, name or base code
   */
  public static ProductIdentifier get(String sourceString)
  {
    // Case is ignored because keys and query are both upper-cased, so "ct", "Control_Toolbox" and
    // "CONTROL SYSTEM TOOLBOX" all return CONTROL_TOOLBOX; an unknown string returns null.
    return map.get(sourceString);
  }

  /**
   * Find ProductIdentifier from bit number
   */
  public static ProductIdentifier get(int bitNum)
  {
    // For example, 3 returns CONTROL_TOOLBOX; a number no constant uses returns null.
    return map.get(bitNum);
  }

  /**
   * The block comes after the constants, so every constant already exists when the map enumerates
   * them.
   */
  static
  {
    map = ProductIdentifierMap.createProductIdentifierMap();
  }

  /**
   * Assigned in the static block above; a field initialiser is not needed for it to be final.
   */
  private static final ProductIdentifierMap map;
}
