/*
 * Swing action that asks the app management API to run the app with this metadata's guid; any
 * exception is printed to standard error and not passed on.
 */
package com.mathworks.appmanagement;

import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;

class RunAppAction extends MJAbstractAction{

    private final AppManagementApi appManagementApi;
    private final AppMetadata appMetadata;

    RunAppAction(final AppManagementApi appManagementApi, final AppMetadata metadata){
        this.appManagementApi = appManagementApi;
        this.appMetadata = metadata;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            appManagementApi.run(appMetadata.getGuid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
