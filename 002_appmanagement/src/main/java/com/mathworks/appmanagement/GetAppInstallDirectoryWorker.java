/*
 * Calls the MATLAB function named by command with the stored arguments on the MATLAB thread,
 * asking for one output, and returns the first entry of a path list.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.util.concurrent.Semaphore;

final class GetAppInstallDirectoryWorker extends AbstractAppManagementMatlabWorker<String>{

	private String command;
    private Object [] args;
    
    GetAppInstallDirectoryWorker(final Semaphore asyncSemaphore, String command, Object [] cmdArgs) {
        super(asyncSemaphore);
        this.command = command;
        this.args = cmdArgs;
    }

	@Override
	protected String doOnMatlabThread() throws Exception {
		String str = (String) feval(command, args, 1, false);
        // With ':' as the separator, "/a/b:/c" yields "/a/b"; a string without a separator is
        // returned whole.
        if( str.contains(File.pathSeparator) ){
            return str.substring(0,str.indexOf(File.pathSeparator));
        }
        return str;
	}
    

}
