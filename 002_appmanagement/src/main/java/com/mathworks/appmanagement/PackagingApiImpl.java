/*
 * Carries out package operations through MATLAB and native code. Extract, uninstall and the
 * path-name lookup each build a worker, start it with go() and block on get(). Running an app
 * instead queues an appinstall.internal.runapp call on the MVM executor and returns at once.
 * Metadata and the guid come from a native property map. getAppMetadata adds any non-empty
 * screenshot, icon and scaled-icon data to that map before wrapping it in AppMetadataImpl.
 */
package com.mathworks.appmanagement;

import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PackagingApiImpl implements PackagingApi{
	
	static final String APP_RUN_FUNCTION = "appinstall.internal.runapp";
    private final MatlabWorkerFactory matlabWorkerFactory;

	PackagingApiImpl(final MatlabWorkerFactory matlabWorkerFactory){
		this.matlabWorkerFactory = matlabWorkerFactory;
	}
	
	@Override
	public final void extract(final File appFile, final File appDir)
			throws Exception {
		final AppManagementMatlabWorker<Void> installAppMatlabWorker = matlabWorkerFactory.createInstallAppMatlabWorker( appFile, appDir );
        installAppMatlabWorker.go();
        // get() makes the call synchronous, and its Void result is dropped.
        installAppMatlabWorker.get();
	}

	@Override
    public final void run( final String guid, final File guidDir ) throws Exception {
        // The caller's folder arrives as guidDir, and its absolute path is passed to the run
        // function as the second argument, after the guid.
        final String matlabAppFile = guidDir.getAbsolutePath();
        final MatlabFevalRequest fevalRequest = new MatlabFevalRequest( APP_RUN_FUNCTION, 0,
                new Object[]{ guid, matlabAppFile } );
        final MVM matlabVM = MvmContext.get();
        matlabVM.getExecutor().submit( fevalRequest );
    }
    
	@Override
	public void uninstall(final File appFile, final File appDir)
			throws Exception {
		final AppManagementMatlabWorker<Void> uninstallAppMatlabWorker = matlabWorkerFactory.createUninstallAppMatlabWorker( appFile, appDir );
        uninstallAppMatlabWorker.go();
        uninstallAppMatlabWorker.get();
	}

	@Override
    public AppMetadata getAppMetadata( final File appPackagePath ) throws Exception {
        final Map<String, Object> appPropertyMap = getMatlabAppInfo( appPackagePath );
        
        // get app image data
        putImageDataInMap(appPropertyMap, AppProperty.SCREENSHOT.get(), getMatlabAppScreenshot(appPackagePath));
        // putImageDataInMap stores each image only when the native call returned bytes, so an
        // empty array leaves that key absent.
        putImageDataInMap(appPropertyMap, AppProperty.ICON.get(), getMatlabAppIcon(appPackagePath));
        
        boolean foundScaledIcons = false;
        final List<byte[]> scaledAppIconImages = new ArrayList<byte[]>();
        for( int i = 0; i < 3; i++ ) {
            final byte[] scaledIcon = getMatlabAppScaledIcon( appPackagePath, i );
            if( scaledIcon.length > 0 ) {
                // Pads with nulls so that each icon lands at its own index: if only sizes 0 and 2
                // return data, the list becomes [icon0, null, icon2]; trailing missing sizes are
                // not padded.
                while( scaledAppIconImages.size() < i ) {
                    scaledAppIconImages.add( null );
                }
                scaledAppIconImages.add(i, scaledIcon );
                foundScaledIcons = true;
            }
        }
        
        // The key is set only when at least one scaled icon was found.
        if( foundScaledIcons ) {
            appPropertyMap.put( AppProperty.SCALED_ICONS.get(), scaledAppIconImages );
        }

        return new AppMetadataImpl( appPropertyMap );
    }

	@Override
	public String getAppGuid(final File appPackagePath) throws Exception {
		final Map<String, Object> appPropertyMap = getMatlabAppInfo( appPackagePath );
		// Map.get yields null when the native map has no guid entry.
		return (String) appPropertyMap.get(AppProperty.GUID.get());
	}


    private void putImageDataInMap(final Map<String, Object> appPropertyMap, String key, byte[] data) {
        if( data.length > 0 ) {
            appPropertyMap.put( key, data );
        }
    }

    private native Map<String, Object> getMatlabAppInfo(File installedAppPath);

    private native byte[] getMatlabAppIcon(File installedAppPath);

    private native byte[] getMatlabAppScaledIcon(File installedAppPath, int size);
    
    private native byte[] getMatlabAppScreenshot(File installedAppPath);

    @Override
	public String getAppPathName(final String appFile) throws Exception {
    	final AppManagementMatlabWorker<String> matlabWorker = matlabWorkerFactory.createGetAppPathNameMatlabWorker( appFile );
        matlabWorker.go();
        return matlabWorker.get();
	}
}
