/*
 * Binds the VISA calls to Tektronix's native library. The constructor loads the library from the
 * given path and refuses it unless its vendor code is Tektronix's. Asynchronous reads and writes
 * are reported available only on the PC platform. FindPXIBackplane and GetStringProp return null
 * here, and every other VISA call is a native method.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * VisaTEK implements VISA on Tektronix's VISA library.
 */
public class VisaTEK extends VISA {

    /** Loads Tektronix's VISA library and checks its vendor. */
    public VisaTEK(String libraryName) throws Exception {
        // A failed load raises an Error; callers see one install message.
        try {
            // System.load needs an absolute path to the library file.
            System.load(libraryName);
        } catch (Error e) {
            // Link failures are Errors, such as UnsatisfiedLinkError, not Exceptions, which is why
            // they are caught separately here.
            throw new TMException("TEK VISA is not installed properly.");
        }
        // Vendor code 3 is Tektronix's value of VISA.GetVendor.
        if (GetVendor() != 3) {
            // GetVendor is itself native, so this check works only once the load above has
            // succeeded; a library from another vendor loads but is rejected here.
            throw new TMException("TEK VISA is not installed properly.");
        }
    }

    /** Asynchronous writes only on Windows. */
    @Override
    public boolean VerifyAsyncVISAWrite() {
        // Callers use this to choose between asynchronous and synchronous VISA writes.
        return Instrument.platform == Instrument.PC;
    }

    /** Asynchronous reads only on Windows. */
    @Override
    public boolean VerifyAsyncVISARead() {
        return Instrument.platform == Instrument.PC;
    }

    /** Generic resources are all resources matching the pattern "?*::?*". */
    @Override
    public Object[] FindGeneric() {
        return Find("?*::?*");
    }

    /** Not supported; returns null. */
    @Override
    public Object[] FindPXIBackplane() {
        // Callers must handle null here, since no PXI backplane lookup is made.
        return null;
    }

    /** Not supported; returns null. */
    @Override
    public String GetStringProp(int vi, int property) {
        // Callers must handle null here, since no property string is fetched.
        return null;
    }

    /**
     * From here on each method is bound by the JVM to a symbol in the loaded library when first
     * called, so calling one before the constructor's load succeeds raises UnsatisfiedLinkError.
     */
    @Override
    public native int[] Create(Instrument io, String dllName);

    @Override
    public native int Close(int vi, int cachedIOLocks);

    @Override
    public native int Clear(int vi);

    @Override
    public native int Set(int vi, int attribute, int val);

    @Override
    public native int EnableAction(Instrument io, int inQueueSize, int vi, int triggerChar);

    @Override
    public native int Get(int vi, int attribute);

    /**
     * The constructor calls this first to confirm the loaded library is Tektronix's.
     */
    @Override
    public native int GetVendor();

    @Override
    public native int Write(int vi, String str, int bytesWritten);

    @Override
    public native int WriteBinaryByte(int vi, byte[] data, int sz);

    @Override
    public native int WriteBinaryShort(int vi, short[] data, int sz);

    @Override
    public native int WriteBinaryInt(int vi, int[] data, int sz);

    @Override
    public native int WriteBinaryFloat(int vi, float[] data, int sz);

    @Override
    public native int WriteBinaryDouble(int vi, double[] data, int sz);

    @Override
    public native int WriteBinaryChar(int vi, char[] data, int sz);

    /**
     * Results come back as Object arrays built by the native code; callers depend on that layout.
     */
    @Override
    public native Object[] Read(int vi, int sz);

    @Override
    public native Object[] ReadBinary(int vi, int sz, int numBytes);

    @Override
    public native int WriteBinaryByteAsync(int vi, byte[] data, int sz);

    @Override
    public native int ReadBinaryByteAsync(int vi, int bytesToRead);

    @Override
    public native byte[] GetAsyncReadData(int vi, int datasize);

    @Override
    public native void StopAsync(int vi, int datasize);

    @Override
    public native int Trigger(int vi);

    @Override
    public native Object[] Find(String rsrcName);

    @Override
    public native Object[] FindSerial();

    @Override
    public native Object[] FindGPIB();

    @Override
    public native Object[] FindPXI();

    @Override
    public native Object[] FindVXI();

    @Override
    public native Object[] FindGPIBVXI();

    @Override
    public native Object HardwareInfo(int vi, int attribute);

    @Override
    public native Object[] GetAliasInfo(String alias);

    @Override
    public native char SPoll(int vi);

    @Override
    public native String TranslateErrorCode(int vi, int error);

    @Override
    public native int MemWriteByte(int vi, int space, byte[] val, long range);

    @Override
    public native int MemWriteShort(int vi, int space, short[] val, long range);

    @Override
    public native int MemWriteInt(int vi, int space, int[] val, long range);

    @Override
    public native Object[] MemRead(int vi, int space, long offset, int size, int datum);

    @Override
    public native long MapAddress(int vi, int mapSpace, long mapOffset, int mapSize);

    @Override
    public native int UnMapAddress(int vi);

    @Override
    public native void MemoryPokeByte(int vi, long virtualAddress, long offset, byte value);

    @Override
    public native void MemoryPokeShort(int vi, long virtualAddress, long offset, short value);

    @Override
    public native void MemoryPokeInt(int vi, long virtualAddress, long offset, int value);

    @Override
    public native Object MemoryPeek(int vi, int datumSize, long virtualAddress, long offset);
}
