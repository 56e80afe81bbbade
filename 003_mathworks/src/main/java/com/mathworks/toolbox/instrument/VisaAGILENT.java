package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/* VisaAGILENT.java
 * VisaAGILENT implements VISA using the Agilent library for VISA.
 *
 */

public class VisaAGILENT extends VISA {


    /** Loads the Agilent VISA library and checks its vendor.
	 */
	public VisaAGILENT(String libraryName)throws Exception {

        // System.load needs a full path to the library file. A failed load raises an Error, which
        // is rewrapped here as a TMException so callers see one install message.
        try {
            System.load(libraryName);
        }
        catch (Error e) {
            throw new TMException("Agilent VISA is not installed properly.");
        }

        // Vendor code 1 is the Agilent value listed for VISA.GetVendor. A library reporting
        // another vendor is rejected even though it loaded. GetVendor is native, so a library
        // lacking it throws UnsatisfiedLinkError from this call, which findValidAdaptors also
        // catches.
        if (GetVendor() != 1) {
            throw new TMException("Agilent VISA is not installed properly.");
        }

	}

    @Override
    public boolean VerifyAsyncVISAWrite() {
        // This binding supports asynchronous writes, so verifyWriteOperation never rejects mode 1
        // here.
        return true;
    }

    @Override
    public boolean VerifyAsyncVISARead() {
        // Likewise, verifyReadOperation only checks for pending operations with this binding.
        return true;
    }

	 /**
     * This method is implemented by a native method
	 */
    @Override
    public native int[] Create(Instrument io, String dllName);

 	/**
	 * This method is implemented by a native method
	 */
    @Override
    public native int Close(int vi, int cachedIOLocks);
    /**
     * This method is implemented by a native method
	 */
    @Override
    public native int Clear(int vi);
    /**
     * This method is implemented by a native method
	 */
	@Override
    public native int Set(int vi, int attribute, int val);

 	/**
	 * This method is implemented by a native method
	 */
    @Override
    public native int EnableAction(Instrument io, int inQueueSize, int vi,
            int triggerChar);
 	/**
	 * This method is implemented by a native method
	 */
    @Override
    public native int Get(int vi, int attribute);

    /**
     * This method is implemented by a native method
	 */
    @Override
    public native int GetVendor();

    /**
     * This method is implemented by a native method
    */
    @Override
    public native int Write(int vi, String str, int bytesWritten);

    /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryByte(int vi, byte[] data, int sz);


     /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryShort(int vi, short[] data, int sz);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryInt(int vi, int[] data, int sz);


    /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryFloat(int vi, float[] data, int sz);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryDouble(int vi, double[] data, int sz);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryChar(int vi, char[] data, int sz);

    /**
     * This method is implemented by a native method
     */
     @Override
     public native Object[] Read(int vi, int sz);

     /**
     * This method is implemented by a native method
	 */
    @Override
    public native Object[] ReadBinary(int vi, int sz, int numBytes);

    /**
     * This method is implemented by a native method
     */
     @Override
     public native int WriteBinaryByteAsync(int vi, byte[] data, int sz);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native int ReadBinaryByteAsync(int vi, int bytesToRead);

    /**
     * This method is implemented by a native method
     */
     @Override
     public native byte[] GetAsyncReadData(int vi, int datasize);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native void StopAsync(int vi, int datasize);

     /**
     * This method is implemented by a native method
     */
     @Override
     public native int Trigger(int vi);


     /**
      * This method is implemented by a native method
      */
      @Override
      public native Object[] Find(String rsrcName);



     /**
     * Generic resources are all resources matching the pattern "?*::?*".
     */
     @Override
     public Object[] FindGeneric() {
        // In VISA pattern syntax this matches any resource with at least one character on each
        // side of "::", so every found resource counts as generic.
        return Find("?*::?*");
     }

    /**
     * This method is implemented by a native method
     */
    @Override
    public native Object[] FindSerial();


   /**
    * This method is implemented by a native method
    */
    @Override
    public native Object[] FindGPIB();

    /**
     * Not supported; returns null.
     */
     @Override
     public Object[] FindPXIBackplane() {
         // hardwareInfoOnPXI then stores null for the chassis numbers while still filling
         // constructor commands from FindPXI.
         return null;

     }

   /**
    * This method is implemented by a native method
    */
    @Override
    public native Object[] FindPXI();

  /**
    * This method is implemented by a native method
    */
    @Override
    public native Object[] FindVXI();

  /**
    * This method is implemented by a native method
    */
    @Override
    public native Object[] FindGPIBVXI();

 /**
    * Not supported; returns null.
    */
    @Override
    public String GetStringProp(int vi, int property) {
        // getStringProperty therefore returns null for every property with this vendor.
        return null;
    }

 /**
    * This method is implemented by a native method
    */
    @Override
    public native Object HardwareInfo(int vi, int attribute);

    /**
     * This method is implemented by a native method
     */
      @Override
      public native Object[] GetAliasInfo(String alias);


    /**
     * This method is implemented by a native method
     */

     @Override
     public native char SPoll(int vi);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native String TranslateErrorCode(int vi, int error);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native int MemWriteByte(int vi, int space, byte[] val, long range);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native int MemWriteShort(int vi, int space, short[] val, long range);


    /**
    * This method is implemented by a native method
    */
    @Override
    public native int MemWriteInt(int vi, int space, int[] val, long range);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native Object[] MemRead(int vi, int space, long offset, int size, int datum);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native long MapAddress(int vi, int mapSpace, long mapOffset, int mapSize);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native int UnMapAddress(int vi);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native void MemoryPokeByte(int vi, long virtualAddress, long offset, byte value);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native void MemoryPokeShort(int vi, long virtualAddress, long offset, short value);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native void MemoryPokeInt(int vi, long virtualAddress, long offset, int value);

    /**
    * This method is implemented by a native method
    */
    @Override
    public native Object MemoryPeek(int vi, int datumSize, long virtualAddress, long offset);

}
