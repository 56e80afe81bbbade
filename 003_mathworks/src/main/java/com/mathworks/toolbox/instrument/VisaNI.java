package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * VisaNI implements VISA on National Instruments' VISA library, and on libraries built on the same
 * binding by other makers (R&amp;S), told apart by their VISA manufacturer ID.
 */
public class VisaNI extends VISA {

    /** The VISA manufacturer ID of the library's maker, which the native binding opens sessions with. */
    protected final int manufacturerId;

    /** Loads NI's VISA library and checks its vendor. */
    public VisaNI(String libraryName) throws Exception {
        this(libraryName, 0x0FF6);
    }

    /** Loads the VISA library of the maker with the manufacturer ID and checks its vendor. */
    public VisaNI(String libraryName, int manufacturerId) throws Exception {
        this.manufacturerId = manufacturerId;
        // A failed load raises an Error; callers see one install message.
        try {
            System.load(libraryName);
        } catch (Error e) {
            throw new TMException("NI VISA is not installed properly.");
        }
        // Vendor code 2 is NI's value of VISA.GetVendor.
        if (GetVendor() != 2) {
            throw new TMException("NI VISA is not installed properly.");
        }
    }

    @Override
    public boolean VerifyAsyncVISAWrite() {
        return true;
    }

    @Override
    public boolean VerifyAsyncVISARead() {
        return true;
    }

    /** Generic resources are all resources matching the pattern "?*::?*". */
    @Override
    public Object[] FindGeneric() {
        return Find("?*::?*");
    }

    @Override
    public native Object[] FindPXIBackplane();

    @Override
    public native String GetStringProp(int vi, int property);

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
